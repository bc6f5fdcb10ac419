/*
 * Server-side handler that turns ItemAction requests about a slot of the player's main inventory
 * into revision checks, item-map uploads, repairs, salvages and upgrades. handleCustomData
 * dispatches on the action code: codes 99 and 999 return early, while other codes with an in-range
 * slot go on to sendInvUpdate so the client sees the result. Costs are counted and paid through
 * countWithBackpack and consumeWithBackpack, which take from the main inventory first and the
 * bauble backpack second. After an upgrade, replaceFromTo rewrites lore lines that match the
 * configured from-to pattern with a random number.
 */
package com.mivetia.repair_items.server;

import com.mivetia.repair_items.BaubleBackpack;
import com.mivetia.repair_items.Config;
import com.mivetia.repair_items.RepairItems;
import com.mivetia.repair_items.SpecialUpgradesNoPreset;
import com.mivetia.repair_items.Utils;
import com.mivetia.repair_items.messages.ItemAction;
import com.mivetia.repair_items.messages.RepairUpdate;
import com.mivetia.repair_items.messages.UpdateMessage;
import com.mivetia.repair_items.messages.WrappedMessage;

import cpw.mods.fml.common.network.PacketDispatcher;
import cpw.mods.fml.common.network.Player;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.packet.Packet250CustomPayload;

public class ContainerRepair extends ContainerBase {
    public ContainerRepair(EntityPlayer player) {
        super(player);
    }

    /**
     * Reacts only to ItemAction objects; any other data is ignored and no update is sent.
     */
    @Override
    public void handleCustomData(Object data) {
        if(data instanceof ItemAction) {
            ItemAction actionInfo = (ItemAction)data;
            // 99: revision check / open remote GUI
            if(actionInfo.action == 99) {
                // Action 99 with a slot equal to ServerProxy.revId does nothing; any other slot
                // value either requests the revision (negative) or opens the remote GUI when that
                // main-inventory slot holds a stack.
                if(actionInfo.slot != ServerProxy.revId) {
                    int slot = actionInfo.slot;
                    if(slot < 0) {
                        ((ServerProxy)RepairItems.proxy).sendRevision((EntityPlayerMP)player);
                        return;
                    }

                    ItemStack stacks[] = this.player.field_71071_by.field_70462_a;
                    if(stacks.length > slot) {
                        ItemStack itemStack = stacks[slot];
                        if (itemStack != null)
                            RepairItems.openRemoteGui((EntityPlayerMP)this.player);
                    }
                    // Slots at or beyond the array length, and empty slots, fall through to here
                    // without effect.
                    return;
                }
                return;
            // 999: send the item stack map for the selected item to the client
            } else if(actionInfo.action == 999) {
                // Written as the first int of the payload, so the client reads int 4, the entry
                // count, and then one UTF key plus compressed NBT per entry.
                final int sentElements = 4;
                int slot = actionInfo.slot;
                if(slot < 0) {
                    return;
                }

                ItemStack stacks[] = this.player.field_71071_by.field_70462_a;
                if(stacks.length > slot) {
                    ItemStack itemStack = stacks[slot];
                    if (itemStack == null) {
                        return;
                    }

                    try {
                        Map<String, ItemStack> meta = RepairItems.instance.buildItemStackMap(itemStack);

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                        dataOutputStream.writeInt(sentElements);
                        dataOutputStream.writeInt(meta.size());
                        System.out.println(String.format("Sending '%s' elements for '%s' player.", meta.size(), player.field_71092_bJ));
                        // Each stack is written as its NBT compound through
                        // CompressedStreamTools.func_74800_a, directly after its key, so the order
                        // of keys and stacks stays paired.
                        for (Map.Entry<String, ItemStack> m : meta.entrySet()) {
                            dataOutputStream.writeUTF(m.getKey());
                            CompressedStreamTools.func_74800_a(m.getValue().func_77955_b(new NBTTagCompound()), dataOutputStream);
                        }
                        // Closing flushes the stream before toByteArray; the whole map goes out as
                        // one Packet250CustomPayload on r_items_main, not through wrappedData.
                        dataOutputStream.close();
                        Packet250CustomPayload packet = new Packet250CustomPayload("r_items_main", byteArrayOutputStream.toByteArray());
                        ((EntityPlayerMP)player).field_71135_a.func_72567_b(packet);
                    } catch (IOException e) {
                        // On IOException the trace is printed and no packet is sent.
                        e.printStackTrace();
                    }
                    return;
                }
                return;
            }

            int slot = actionInfo.slot;
            // A slot outside the main inventory returns without sending an inventory update.
            if(slot < 0 || slot >= this.player.field_71071_by.field_70462_a.length) {
                return;
            }

            ItemStack stack = this.player.field_71071_by.field_70462_a[slot];
            // An empty slot or an unknown action code skips straight to the update below.
            if (stack != null) {
                switch(actionInfo.action) {
                    case 0:
                        // Repair trace: func_77958_k() 100 and restoration 4 give durCost
                        // ceilDiv(100, 4) = 25 per item; with func_77960_j() 50, maxRepairCount is
                        // ceilDiv(50, 25) = 2, so holding 10 items with argument 5 gives
                        // countWillRepair 2.
                        Config.RepairConfig repairConf = ServerProxy.config.getRepair(stack);
                        if(repairConf != null && stack.func_77958_k() > 0) {
                            int restoration = repairConf.get(stack);
                            int durCost = Utils.ceilDiv(stack.func_77958_k(), restoration);
                            ItemStack repairItem = Utils.stripTag(ServerProxy.getPresetStack(repairConf.repairItem));
                            int hasCount = countWithBackpack(repairItem);
                            int maxRepairCount = Utils.ceilDiv(stack.func_77960_j(), durCost);
                            hasCount = Math.min(hasCount, maxRepairCount);
                            int countWillRepair = Math.min(hasCount, actionInfo.argument);
                            // The check uses the requested count while the charge below uses
                            // paidCount; with expValue 1.5 and count 2, field_71068_ca must be at
                            // least ceil(3.0) = 3.
                            if(player.field_71068_ca >= Math.ceil(repairConf.expValue * countWillRepair)) {
                                int paidCount = consumeWithBackpack(repairItem, countWillRepair);
                                if(paidCount > 0) {
                                    // Damage value drops by paidCount times durCost, clamped at 0:
                                    // paying 2 at 25 each from 50 leaves 0.
                                    int maxRepairAmount = paidCount * durCost;
                                    stack.func_77964_b(Math.max(stack.func_77960_j() - maxRepairAmount, 0));
                                    this.player.func_82242_a(-(int) Math.ceil(repairConf.expValue * paidCount));
                                }
                            }
                        }
                        break;
                    case 1:
                        Config.SalvationConfig salvationConf = ServerProxy.config.getSalvation(stack);
                        if(salvationConf != null && stack.func_77958_k() > 0) {
                            // Integer division truncates: get 8, func_77958_k() 100 and
                            // func_77960_j() 30 give 8 * 70 / 100 = 5 result items.
                            int giveItems = salvationConf.get(stack) * (stack.func_77958_k() - stack.func_77960_j()) / stack.func_77958_k();
                            ItemStack result = ServerProxy.getPresetStack(salvationConf.resultItem);
                            ItemStack expectedItem = Utils.stripTag(ServerProxy.getPresetStack(salvationConf.requiredItem));
                            // Conditions short-circuit in order, so items are consumed only after
                            // the free-space and count checks pass; hasFreeSpace is checked while
                            // the salvaged item still occupies its slot.
                            if(Utils.hasFreeSpace(result, this.player.field_71071_by.field_70462_a, giveItems) && countWithBackpack(expectedItem) >= expectedItem.field_77994_a && consumeWithBackpack(expectedItem, expectedItem.field_77994_a) >= expectedItem.field_77994_a) {
                                this.player.field_71071_by.field_70462_a[slot] = null;
                                Utils.giveStacks(result, this.player.field_71071_by.field_70462_a, giveItems);
                                // Experience is floored, so 5 items at expValue 0.3 grant 1.
                                this.player.func_82242_a((int) Math.floor(giveItems * salvationConf.expValue));
                            }
                        }
                        break;
                    case 2:
                        // Upgrade sources are tried in order: the no-preset special upgrade, then
                        // the config special upgrade, then the common upgrade; when none matches,
                        // the update is sent and the lore pass is skipped.
                        SpecialUpgradesNoPreset.SpecialUpgradeNoPreset sUpgradeN = ServerProxy.additionalConfig.getSpecialUpgrade(stack);
                        if (sUpgradeN != null) {
                            ItemStack up = Utils.stripTag(sUpgradeN.upgradeItem);
                            if(countWithBackpack(up) >= up.field_77994_a && consumeWithBackpack(up, up.field_77994_a) >= up.field_77994_a) {
                                this.player.field_71071_by.field_70462_a[slot] = sUpgradeN.afterItem.func_77946_l();
                            }
                        } else {
                            Config.SpecialUpgrades sUpgrade = ServerProxy.config.getSpecialUpgrade(stack);
                            if(sUpgrade != null) {
                                ItemStack up = Utils.stripTag(ServerProxy.getPresetStack(sUpgrade.upgradeItem));
                                if(countWithBackpack(up) >= up.field_77994_a && consumeWithBackpack(up, up.field_77994_a) >= up.field_77994_a) {
                                    this.player.field_71071_by.field_70462_a[slot] = ServerProxy.getPresetStack(sUpgrade.afterItem).func_77946_l();
                                }
                            } else {
                                Config.CommonUpgrades cUpgrade = ServerProxy.config.getCommonUpgrade(stack);
                                if(cUpgrade == null) {
                                    this.sendInvUpdate();
                                    return;
                                }
                                ItemStack up = Utils.stripTag(ServerProxy.getPresetStack(cUpgrade.upgradeItem));
                                if(countWithBackpack(up) >= up.field_77994_a && consumeWithBackpack(up, up.field_77994_a) >= up.field_77994_a) {
                                    this.player.field_71071_by.field_70462_a[slot] = cUpgrade.getResultStack(stack);
                                }
                            }
                        }
                        // randomize "from-to" ranges in the resulting item's lore
                        NBTTagCompound tag = this.player.field_71071_by.field_70462_a[slot].func_77978_p();
                        // The lore pass runs on whatever the slot holds after the branches above;
                        // a stack without a tag is left as is.
                        if(tag == null) {
                            break;
                        }
                        // Each Lore entry is cast to NBTTagString and passed through
                        // replaceFromTo, which handles one pattern match per line.
                        NBTTagList lore = (NBTTagList)tag.func_74775_l("display").func_74781_a("Lore");
                        if(lore == null) {
                            break;
                        }
                        for (int loreIndex = 0;loreIndex < lore.func_74745_c(); loreIndex++) {
                            ((NBTTagString)lore.func_74743_b(loreIndex)).field_74751_a = replaceFromTo(((NBTTagString)lore.func_74743_b(loreIndex)).field_74751_a);
                        }
                        break;
                }
            }
            // Sent even when nothing changed, so the client's inventory is resynchronised with the
            // server's after every item action.
            this.sendInvUpdate();
        }
    }

    /**
     * Runs at the end of the item actions in handleCustomData; each packet produced by wrappedData
     * goes to this container's player in iteration order.
     */
    public void sendInvUpdate() {
        String str = RepairItems.gson.toJson(new RepairUpdate(this.player.field_71071_by.field_70462_a));

        // The whole main inventory goes out as JSON on the inventory channel, flagged as an
        // inventory update.
        for (Packet250CustomPayload packet : ServerProxy.wrappedData(new UpdateMessage(str, true), WrappedMessage.CHANNEL_INVENTORY)) {
            PacketDispatcher.sendPacketToPlayer(packet, (Player) player);
        }
    }

    /**
     * Read-only tally of ref across the main inventory, plus the backpack when BaubleBackpack.read
     * returns an array; nothing is written back.
     */
    private int countWithBackpack(ItemStack ref) {
        int count = Utils.countItemStack(ref, player.field_71071_by.field_70462_a);
        ItemStack[] backpack = BaubleBackpack.read(player);
        if(backpack != null)
            count += Utils.countItemStack(ref, backpack);
        return count;
    }

    /**
     * Returns how many items were actually taken, which callers compare with what they need. The
     * main inventory pays first: count 5 with 3 in the inventory takes 3 there and tries the
     * backpack for 2.
     */
    private int consumeWithBackpack(ItemStack ref, int count) {
        if(count <= 0) {
            return 0;
        }

        int paid = Math.min(count, Utils.countItemStack(ref, player.field_71071_by.field_70462_a));
        if(paid > 0) {
            Utils.consumeItemStack(ref, player.field_71071_by.field_70462_a, paid);
        }
        int remaining = count - paid;
        if(remaining > 0) {
            // With no world, with field_72995_K set, or without BaubleBackpack, only the partial
            // payment is returned; items already taken from the main inventory are not given back.
            if(player.field_70170_p == null || player.field_70170_p.field_72995_K || !BaubleBackpack.available()) {
                System.out.println("[repair_items] backpack consume unavailable, paid only " + paid + " of " + count);
                return paid;
            }
            ItemStack[] backpack = BaubleBackpack.read(player);
            if(backpack == null) {
                System.out.println("[repair_items] backpack unreadable, paid only " + paid + " of " + count);
                return paid;
            }
            // The amount consumed is measured by before and after counts, so paid reflects what
            // really left the backpack, and the backpack is written back only when it changed.
            int beforeCount = Utils.countItemStack(ref, backpack);
            Utils.consumeItemStack(ref, backpack, remaining);
            int consumed = beforeCount - Utils.countItemStack(ref, backpack);
            if(consumed > 0) {
                BaubleBackpack.write(player, backpack);
            }
            paid += consumed;
        }
        return paid;
    }

    /**
     * The pattern must define the named groups all, from and to; only the first find() match is
     * used, but String.replace swaps every occurrence of that matched text.
     */
    public String replaceFromTo(String in) {
        Matcher m = ServerProxy.config.getFromToPattern().matcher(in);
        if(!m.find()) {
            return in;
        } else {
            int from = Integer.parseInt(m.group("from"));
            int to = Integer.parseInt(m.group("to"));
            // nextInt(to - from) + from lies in [from, to), so 3 to 7 yields 3 to 6; when to is
            // not greater than from, nextInt throws IllegalArgumentException, and non-numeric
            // groups make parseInt throw NumberFormatException.
            return in.replace(m.group("all"), String.valueOf(player.field_70170_p.field_73012_v.nextInt(to - from) + from));
        }
    }
}
