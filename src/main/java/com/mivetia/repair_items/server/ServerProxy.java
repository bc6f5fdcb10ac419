/*
 * Server side of the repair mod: it loads two JSON config files, registers the admin commands that
 * edit and reload them, and serves the config to clients. A client learns the current revision
 * number through sendRevision, which runs on join and after a reload. It asks for data with
 * "request_init" through pushGuiData, which goes to sendDataToPlayer. The full init data is
 * serialized, gzipped, cut into 32000-byte chunks and queued. A server tick handler then sends one
 * chunk per tick. It drains a per-player counter that blocks duplicate init requests while a
 * transfer is still in flight.
 */
package com.mivetia.repair_items.server;

import com.mivetia.repair_items.CommonProxy;
import com.mivetia.repair_items.Config;
import com.mivetia.repair_items.RepairItems;
import com.mivetia.repair_items.SpecialUpgradesNoPreset;
import com.mivetia.repair_items.SpecialUpgradesNoPreset.SpecialUpgradeNoPreset;
import com.mivetia.repair_items.Utils;
import com.mivetia.repair_items.messages.RepairCheckRevision;
import com.mivetia.repair_items.messages.RepairInit;
import com.mivetia.repair_items.messages.UpdateMessage;
import com.mivetia.repair_items.messages.WrappedMessage;
import com.google.gson.GsonBuilder;

import cpw.mods.fml.common.ITickHandler;
import cpw.mods.fml.common.TickType;
import cpw.mods.fml.common.network.PacketDispatcher;
import cpw.mods.fml.common.registry.TickRegistry;
import cpw.mods.fml.relauncher.Side;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.GZIPOutputStream;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.network.packet.Packet250CustomPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatMessageComponent;
import net.minecraftforge.event.ForgeSubscribe;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/** Серверный код мода и форвардинг методов с клиентского кода. */
public class ServerProxy extends CommonProxy {
	/**
	 * Shared mutable state read by hasConfig and sent to clients. postInit replaces it, and so
	 * does the reload command, so hold no reference to the old objects across a reload.
	 */
	public static Config config = new Config();
	public static Map<String,ItemStack> presets = new HashMap<String, ItemStack>();
	public static SpecialUpgradesNoPreset additionalConfig = new SpecialUpgradesNoPreset();
	/**
	 * Revision stamp that clients compare against. Each config change sets it to the low 32 bits
	 * of the clock OR 1. The value is therefore always odd and never 0, even when the truncated
	 * clock is 0.
	 */
	public static int revId;

	/**
	 * Called with data from the client GUI. The init request is answered, and the same data is
	 * still passed on to the open container when that container is a ContainerBase.
	 */
	public void pushGuiData(Object data, EntityPlayer player) {
		if(data.equals("request_init")) {
			sendDataToPlayer((EntityPlayerMP) player);
		}
		if(player.field_71070_bA instanceof ContainerBase) {
			((ContainerBase)player.field_71070_bA).handleCustomData(data);
		}
	}

	@ForgeSubscribe
	public void onPlayerJoin(EntityJoinWorldEvent evt) {
		if(evt.entity instanceof EntityPlayerMP) {
			sendRevision((EntityPlayerMP) evt.entity);
		}
	}

	/**
	 * The revision message is small and goes on the revision channel, so wrappedData does not gzip
	 * it. It normally yields a single packet, but the loop sends every chunk it gets back.
	 */
	public void sendRevision(EntityPlayerMP entityPlayerMP) {
		for(Packet250CustomPayload packet : wrappedData(new RepairCheckRevision(revId),WrappedMessage.CHANNEL_REVISION)) {
			PacketDispatcher.sendPacketToPlayer(packet,entityPlayerMP);
		}
	}

	/**
	 * Chunks still queued per player, keyed by field_71092_bJ. sendDataToPlayer sets the count to
	 * the full chunk total. ChunkSender takes one off per polled chunk and removes the key when
	 * the last one goes.
	 */
	private static final Map<String,Integer> outstandingChunks = new ConcurrentHashMap<String,Integer>();

	public static void sendDataToPlayer(EntityPlayerMP entity) {
		// While an earlier init for the same player name still has chunks queued, a second
		// request is dropped instead of queueing the whole config again.
		if (outstandingChunks.containsKey(entity.field_71092_bJ)) return;
		// The revision id goes inside the init data too, so the client can record which revision
		// it has just received.
		RepairInit init = new RepairInit(config,additionalConfig,presets,revId);
		String json = RepairItems.gson.toJson(init);
		List<Packet250CustomPayload> chunks = wrappedData(new UpdateMessage(json),WrappedMessage.CHANNEL_CONFIG);
		// The count is stored before enqueueing. If the tick handler polled a chunk before the key
		// existed, it would skip the decrement and leave a stale count that blocks later requests.
		outstandingChunks.put(entity.field_71092_bJ, chunks.size());
		enqueueChunks(entity, chunks);
	}

	/**
	 * One FIFO queue for all players. Each entry is a two-element array of player and packet. One
	 * player's init is sent in full before a later request's chunks start.
	 */
	private static final Queue<Object[]> pendingChunks = new ConcurrentLinkedQueue<Object[]>();
	private static final int CHUNKS_PER_TICK = 1;

	private static boolean chunkSenderRegistered = false;
	/**
	 * The tick handler is registered lazily, on the first enqueue, and the flag keeps it from
	 * being registered twice.
	 */
	private static void enqueueChunks(EntityPlayerMP player, List<Packet250CustomPayload> chunks) {
		if (!chunkSenderRegistered) {
			TickRegistry.registerTickHandler(new ChunkSender(), Side.SERVER);
			chunkSenderRegistered = true;
		}
		for (Packet250CustomPayload chunk : chunks) {
			pendingChunks.add(new Object[]{player, chunk});
		}
	}

	private static final class ChunkSender implements ITickHandler {

		public void tickStart(EnumSet<TickType> type, Object... data) { }

		/**
		 * Sends at most CHUNKS_PER_TICK queued packets after each server tick. With the value 1, a
		 * 3-chunk init reaches the player over three ticks.
		 */
		public void tickEnd(EnumSet<TickType> type, Object... data) {
			for (int i = 0; i < CHUNKS_PER_TICK; i++) {
				Object[] entry = pendingChunks.poll();
				if (entry == null) break;
				EntityPlayerMP player = (EntityPlayerMP) entry[0];
				Packet250CustomPayload packet = (Packet250CustomPayload) entry[1];
				// The count drains even when the packet below is not sent because the connection
				// is null. That way a player whose connection is gone does not stay blocked from
				// later inits.
				Integer remaining = outstandingChunks.get(player.field_71092_bJ);
				if (remaining != null) {
					// A count of 1 (or less) means this chunk is the last one, so the key is
					// removed rather than set to 0. containsKey in sendDataToPlayer then lets a
					// new request through.
					if (remaining <= 1) {
						outstandingChunks.remove(player.field_71092_bJ);
					} else {
						outstandingChunks.put(player.field_71092_bJ, remaining - 1);
					}
				}
				if (player.field_71135_a != null) {
					player.field_71135_a.func_72567_b(packet);
				}
			}
		}

		public EnumSet<TickType> ticks() { return EnumSet.of(TickType.SERVER); }

		public String getLabel() { return "RepairItemsChunkSender"; }
	}

	/**
	 * Serializes data and splits it into custom-payload packets. Each packet carries the last
	 * index, its own index, its byte slice and the channel, so the receiver can reassemble the
	 * pieces in order.
	 */
	static List<Packet250CustomPayload> wrappedData(Serializable data, int channel) {
		ArrayList<Packet250CustomPayload> ret = new ArrayList<Packet250CustomPayload>();
		byte[] array = ContainerBase.objectToArray(data);
		// Only the config channel (the full init data) is gzipped. Other channels are sent as is.
		if(channel == WrappedMessage.CHANNEL_CONFIG) {
			array = gzip(array);
		}
		// Ceiling division by 0x7D00 (32000). For example, 70000 bytes gives (70000+31999)/32000 =
		// 3 chunks: [0,32000), [32000,64000) and [64000,70000). An empty array gives 0, and max(1,
		// …) raises that to one chunk with an empty slice.
		int chunkCount = Math.max(1, (array.length + 0x7CFF) / 0x7D00);
		int lastIndex = chunkCount - 1;
		for(int index = 0; index < chunkCount; index++) {
			int start = index * 0x7D00;
			int end = Math.min(start + 0x7D00, array.length);
			ret.add(new Packet250CustomPayload(
					"r_items_main",
					ContainerBase.objectToArray(new WrappedMessage(
							lastIndex,index,Arrays.copyOfRange(array, start, end),channel))));
		}
		return ret;
	}

	/**
	 * close() finishes the gzip stream and writes its trailer, so toByteArray is read only after
	 * it. If an IOException occurs, the uncompressed input is returned even though the config
	 * channel normally carries gzipped bytes.
	 */
	private static byte[] gzip(byte[] input) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(baos);
			gz.write(input);
			gz.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return input;
		}
	}

	/**
	 * Only GUI id 0 has a container. Any other id yields null.
	 */
	public Container getContainer(int id, EntityPlayer player){
        switch(id){
        case 0: return new ContainerRepair(player);
        default: return null; 
        }
    }

	public void postInit() {
		// A read that fails for any reason, including a missing file or malformed JSON, keeps the
		// current in-memory config. That config is written back to the file, so the first start
		// creates the file from the defaults.
		try (FileReader reader = new FileReader("repair_config.json")) {
			config = RepairItems.gson.fromJson(reader, Config.class);
		} catch(Exception e) {
			e.printStackTrace();
			try {
				FileWriter writer = new FileWriter("repair_config.json");
				new GsonBuilder().setPrettyPrinting().create().toJson(config, writer);
				writer.flush();
				writer.close();
			} catch (Exception e2) { }
		}

		// Same load-or-write-defaults step for the special upgrade list. This file is written with
		// RepairItems.gson rather than the pretty-printing builder used above.
		try (FileReader reader = new FileReader("special_no_preset_config.json")) {
			additionalConfig = RepairItems.gson.fromJson(reader, SpecialUpgradesNoPreset.class);
		} catch(Exception e) {
			e.printStackTrace();
			try {
				FileWriter writer = new FileWriter("special_no_preset_config.json");
				RepairItems.gson.toJson(additionalConfig, writer);
				writer.flush();
				writer.close();
			} catch (Exception e2) { }
		}


		// Registers four commands: enchadd, enchdel, enchdelall and repairitems. The first three
		// edit additionalConfig and bump revId. Only the reload command pushes the new revision to
		// online players.
		revId = ((int)System.currentTimeMillis()) | 1;

		((ServerCommandManager)MinecraftServer.func_71276_C().func_71187_D()).func_71560_a(new CommandBase() {
			@Override
			public String func_71517_b() {
				return "enchadd";
			}
			@Override
			public String func_71518_a(ICommandSender sender) {
				return null;
			}
			@Override
			public void func_71515_b(ICommandSender sender, String[] args) {
				// Only a player can run this, because the three upgrade items are taken from
				// hotbar slots 0, 1 and 2 of field_70462_a.
				if(!(sender instanceof EntityPlayer)) return;
				EntityPlayer player = (EntityPlayer) sender;
				if(player.field_71071_by.field_70462_a[0]==null || player.field_71071_by.field_70462_a[1]==null || player.field_71071_by.field_70462_a[2]==null) {
					sender.func_70006_a(ChatMessageComponent.func_111066_d("§cЗаполните 3 первых слота хотбара: до-апгрейда, предмет апгрейда, после-апгрейда"));
					return;
				}
				SpecialUpgradeNoPreset upgrade = new SpecialUpgradeNoPreset();
				// The stacks are copied with func_77946_l before they are stored. The saved
				// upgrade therefore keeps its own stack objects, separate from the ones in the
				// hotbar.
				upgrade.beforeItem = player.field_71071_by.field_70462_a[0].func_77946_l();
				upgrade.upgradeItem = player.field_71071_by.field_70462_a[1].func_77946_l();
				upgrade.afterItem = player.field_71071_by.field_70462_a[2].func_77946_l();

				// The array grows by one and the new upgrade goes in the last slot. No duplicate
				// check is made, so running the command twice stores two equal entries.
				additionalConfig.specialConfig = Arrays.copyOf(additionalConfig.specialConfig, additionalConfig.specialConfig.length + 1);
				additionalConfig.specialConfig[additionalConfig.specialConfig.length - 1] = upgrade;

				try {
					FileWriter writer = new FileWriter("special_no_preset_config.json");
					RepairItems.gson.toJson(additionalConfig, writer);
					writer.flush();
					writer.close();
					sender.func_70006_a(ChatMessageComponent.func_111066_d("§aПредмет добавлен"));
				} catch (Exception e) {
					sender.func_70006_a(ChatMessageComponent.func_111066_d("§cНе удалось сохранить special_no_preset_config.json: " + e));
				}

				// revId changes even if saving fails, because the in-memory list has already
				// changed.
				revId = ((int)System.currentTimeMillis()) | 1;
			}
			@Override
			public int compareTo(Object o) {
				return func_71525_a((ICommand)o);
			}
		});

		((ServerCommandManager)MinecraftServer.func_71276_C().func_71187_D()).func_71560_a(new CommandBase() {
			@Override
			public String func_71517_b() {
				return "enchdel";
			}
			@Override
			public String func_71518_a(ICommandSender sender) {
				return null;
			}
			@Override
			public void func_71515_b(ICommandSender sender, String[] args) {
				if(!(sender instanceof EntityPlayer)) return;
				EntityPlayer player = (EntityPlayer) sender;
				// Removes only the first entry whose three stacks all match slots 0, 1 and 2, then
				// returns.
				for(int i=0; i< additionalConfig.specialConfig.length; i++) {
					SpecialUpgradeNoPreset preset = additionalConfig.specialConfig[i];
					if (Utils.itemStackEquals(player.field_71071_by.field_70462_a[0],preset.beforeItem) &&
							Utils.itemStackEquals(player.field_71071_by.field_70462_a[1],preset.upgradeItem) &&
							Utils.itemStackEquals(player.field_71071_by.field_70462_a[2],preset.afterItem)) {
						SpecialUpgradeNoPreset[] old = additionalConfig.specialConfig;
						additionalConfig.specialConfig = Arrays.copyOf(old, old.length - 1);
						// Shifts the tail left over slot i. For example, with old length 4 and i =
						// 1, the new length is 3, and old[2..3] is copied into new[1..2] (3 − 1 =
						// 2 elements).
						System.arraycopy(old, i + 1,additionalConfig.specialConfig,i,additionalConfig.specialConfig.length - i);
						try {
							FileWriter writer = new FileWriter("special_no_preset_config.json");
							RepairItems.gson.toJson(additionalConfig, writer);
							writer.flush();
							writer.close();
							sender.func_70006_a(ChatMessageComponent.func_111066_d("§aПредмет удален"));
						} catch (Exception e) {
							sender.func_70006_a(ChatMessageComponent.func_111066_d("§cНе удалось сохранить special_no_preset_config.json: " + e));
						}

						revId = ((int)System.currentTimeMillis()) | 1;
						return;
					}
				}
				sender.func_70006_a(ChatMessageComponent.func_111066_d("§cПредмета нет в пресете. Проверьте правильность"));
			}
			@Override
			public int compareTo(Object o) {
				return func_71525_a((ICommand)o);
			}
		});

		((ServerCommandManager)MinecraftServer.func_71276_C().func_71187_D()).func_71560_a(new CommandBase() {
			@Override
			public String func_71517_b() {
				return "enchdelall";
			}
			@Override
			public String func_71518_a(ICommandSender sender) {
				return null;
			}
			@Override
			public void func_71515_b(ICommandSender sender, String[] args) {
				if(!(sender instanceof EntityPlayer)) return;
				EntityPlayer player = (EntityPlayer) sender;
				// Removes every entry that has slot 0's stack as its before, upgrade or after
				// item. Save errors here are dropped without a message to the sender.
				for(int i=0; i< additionalConfig.specialConfig.length; i++) {
					SpecialUpgradeNoPreset preset = additionalConfig.specialConfig[i];
					if (Utils.itemStackEquals(player.field_71071_by.field_70462_a[0],preset.beforeItem) ||
							Utils.itemStackEquals(player.field_71071_by.field_70462_a[0],preset.upgradeItem) ||
							Utils.itemStackEquals(player.field_71071_by.field_70462_a[0],preset.afterItem)) {
						SpecialUpgradeNoPreset[] old = additionalConfig.specialConfig;
						additionalConfig.specialConfig = Arrays.copyOf(old, old.length - 1);
						System.arraycopy(old, i + 1,additionalConfig.specialConfig,i,additionalConfig.specialConfig.length - i);
						// the next entry has shifted into slot i, check it again
						i--;
					}
				}
				try {
					FileWriter writer = new FileWriter("special_no_preset_config.json");
					RepairItems.gson.toJson(additionalConfig, writer);
					writer.flush();
					writer.close();
				} catch (Exception e) { }

				revId = ((int)System.currentTimeMillis()) | 1;
			}
			@Override
			public int compareTo(Object o) {
				return func_71525_a((ICommand)o);
			}
		});

		((ServerCommandManager)MinecraftServer.func_71276_C().func_71187_D()).func_71560_a(new CommandBase() {
			@Override
			public String func_71517_b() {
				return "repairitems";
			}
			@Override
			public String func_71518_a(ICommandSender sender) {
				return "/repairitems reload";
			}
			@Override
			public void func_71515_b(ICommandSender sender, String[] args) {
				// Any first argument other than "reload" (compared case-insensitively), or no
				// argument at all, prints the usage lines instead.
				if (args.length < 1 || !"reload".equalsIgnoreCase(args[0])) {
					sender.func_70006_a(ChatMessageComponent.func_111066_d("§9/repairitems reload§7: Перезагрузить конфигурации."));
					sender.func_70006_a(ChatMessageComponent.func_111066_d("§9/enchadd [before-upgrade-after]§7: Добавить апгрейд в конфиг, используйте 3 первых слота хотбара."));
					sender.func_70006_a(ChatMessageComponent.func_111066_d("§9/enchdel [before-upgrade-after]§7: Удалить апгрейд из конфига, используйте 3 первых слота хотбара."));
					return;
				}
				long startTime = System.currentTimeMillis();
				// Repeats postInit's load-or-write-defaults step for both files, so a broken file
				// on reload keeps the previous in-memory config.
				try (FileReader reader = new FileReader("repair_config.json")) {
					config = RepairItems.gson.fromJson(reader, Config.class);
				} catch(Exception e) {
					e.printStackTrace();
					try {
						FileWriter writer = new FileWriter("repair_config.json");
						new GsonBuilder().setPrettyPrinting().create().toJson(config, writer);
						writer.flush();
						writer.close();
					} catch (Exception e2) { }
				}
				try (FileReader reader = new FileReader("special_no_preset_config.json")) {
					additionalConfig = RepairItems.gson.fromJson(reader, SpecialUpgradesNoPreset.class);
				} catch(Exception e) {
					e.printStackTrace();
					try {
						FileWriter writer = new FileWriter("special_no_preset_config.json");
						RepairItems.gson.toJson(additionalConfig, writer);
						writer.flush();
						writer.close();
					} catch (Exception e2) { }
				}
				revId = ((int)System.currentTimeMillis()) | 1;
				// Each online player in field_72404_b gets the new revision number. Clients then
				// decide whether to request the full data through "request_init".
				for(Object obj : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
					((ServerProxy) RepairItems.proxy).sendRevision((EntityPlayerMP) obj);
				}
				long elapsed = System.currentTimeMillis() - startTime; 
				sender.func_70006_a(ChatMessageComponent.func_111066_d("§2Конфигурации перезагружены ("+elapsed+"мс)! Всем игрокам отправлен обновлённый конфиг."));
			}
			@Override
			public int compareTo(Object o) {
				return func_71525_a((ICommand)o);
			}
		});

	}

	/**
	 * True when any of the five lookups finds an entry for the stack, whether repair, salvation,
	 * common upgrade, special upgrade or the command-managed special list.
	 */
	public boolean hasConfig(ItemStack stack) {
		return config.getRepair(stack) != null ||
                config.getSalvation(stack) != null ||
                config.getCommonUpgrade(stack) != null ||
                config.getSpecialUpgrade(stack) != null ||
                additionalConfig.getSpecialUpgrade(stack) != null;
	}

	/**
	 * A name found in presets wins. Otherwise the string is parsed as "id" or "id:damage".
	 */
	public static ItemStack getPresetStack(String item) {
		ItemStack stack = presets.get(item);
		if (stack != null) return stack;
		return parseIdDamage(item);
	}

	/**
	 * For example, "35:14" gives id 35 with damage 14, and "35" gives damage 0. Text that does not
	 * parse, such as "abc", throws, and the result is then a stack built from id 0 with damage 0
	 * instead of an exception.
	 */
	private static ItemStack parseIdDamage(String item) {
		try {
			String[] parts = item.split(":");
			int id = Integer.parseInt(parts[0]);
			int damage = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return new ItemStack(id, 1, damage);
		} catch (Exception e) {
			return new ItemStack(0,1,0);
		}
	}
}
