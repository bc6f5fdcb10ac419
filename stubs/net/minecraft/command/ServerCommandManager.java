package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ChatMessageComponent;

/** Stand-in for the server's command manager: registers commands and runs a typed command line. */
public class ServerCommandManager {
    private final Map<String, ICommand> commands = new HashMap<>();

    public void func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
    }

    /** Runs a line as typed in chat, such as "/repairitems reload". */
    public void func_71556_a(ICommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        ICommand command = commands.get(words[0]);
        if (command == null) {
            sender.func_70006_a(ChatMessageComponent.func_111066_d("Unknown command: " + words[0]));
        } else {
            command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
