package net.minecraft.command;

import net.minecraft.util.ChatMessageComponent;

/** Stand-in for whoever runs a command and reads its chat replies. */
public interface ICommandSender {
    void func_70006_a(ChatMessageComponent message);
}
