package net.minecraft.command;

/** Stand-in for the game's command base: commands order by name. */
public abstract class CommandBase implements ICommand {

    public int func_71525_a(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }
}
