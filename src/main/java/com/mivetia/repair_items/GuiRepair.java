/*
 * Runs the repair-station screen, which shows the selected inventory item with up to three offers,
 * an upgrade, a salvage and a repair, each with its cost and result. Each frame, renderAll reads
 * the static config, additionalConfig and presets, draws the 36 main slots and an optional
 * backpack panel, and sends an ItemAction through sendCustomData when an affordable button is
 * clicked. Affordability is checked by counting the cost item across the inventory and the
 * backpack. An UpdateMessage passed to handleCustomData replaces the inventory array that the next
 * frame reads.
 */
package com.mivetia.repair_items;

import com.mivetia.repair_items.messages.ItemAction;
import com.mivetia.repair_items.messages.RepairUpdate;
import com.mivetia.repair_items.messages.UpdateMessage;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public class GuiRepair extends GuiBase{
	/**
	 * drawElement samples this texture as 512x512: the base is at (0,0), idle buttons at (358,4)
	 * and their hover state at (358,48).
	 */
	public static final ResourceLocation tex=new ResourceLocation("repair_items:repair_items.png");
	/**
	 * Index into field_70462_a; it starts at field_70461_c and becomes -1 when nothing is
	 * selected.
	 */
	public int selectedItem = Minecraft.func_71410_x().field_71439_g.field_71071_by.field_70461_c;
	/**
	 * -1 tells renderAll to reset the repair amount to maxNeeded.
	 */
	public int repairCount = -1;
	/**
	 * Static, so shared by every instance; while it is null, renderAll draws only the base and the
	 * buttons.
	 */
	public static Config config;
	public static SpecialUpgradesNoPreset additionalConfig;
	public static Map<String,ItemStack> presets;
	public static int revId;
	// backpack panel geometry
	private static final int BP_PANEL_W = 296;
	private static final int BP_GRID_LEFT = 46;
	private static final int BP_GRID_TOP = 60;
	private static final int BP_PITCH = 72;
	private static final int BP_CELL = 60;
	private static final float BP_ITEM_SCALE = 0.9375f; // 60/64
	public GuiRepair(){
		// Sends an ItemAction built from revId and code 99 as soon as the screen is created,
		// before any frame is drawn.
		sendCustomData(new ItemAction(revId,99));
	}
	@Override
	public void func_73866_w_(){
		// 88x106 upscaled units matches the 352x424 render-unit base (352/4, 424/4) that GuiBase
		// centers each frame.
		field_74194_b=88;
		field_74195_c=106;
		super.func_73866_w_();
	}
	@Override
	public void handleCustomData(Object data){
		if (data instanceof UpdateMessage){
			// The payload carries JSON parsed with RepairItems.gson; its inventory replaces
			// field_70462_a wholesale, which the slot loops and cost counts read next frame.
			RepairUpdate update = RepairItems.gson.fromJson(((UpdateMessage)data).data,RepairUpdate.class);
			field_73882_e.field_71439_g.field_71071_by.field_70462_a=update.inventory;
		}
	}
	public void renderAll(){
		field_73882_e.func_110434_K().func_110577_a(tex);
		drawElement(0,0,352,424,0,0); // base
		drawElement(222,32,104,40,358,4); // upgrade button
		drawElement(222,102,104,40,358,4); // salvage button
		drawElement(222,172,104,40,358,4); // repair button
		if (config==null)return;
		// selected ends as the last hovered stack in draw order, so later draws override earlier
		// ones.
		ItemStack selected = null;
		String hoveringText = null;
		EntityClientPlayerMP player = Minecraft.func_71410_x().field_71439_g;
		ItemStack backpackHover = drawBackpackPanel();
		if (backpackHover != null)selected = backpackHover; // tooltip drawn at the end
		if (selectedItem > -1){
			if (player.field_71071_by.field_70462_a[selectedItem] != null){
				final ItemStack selectedStack = player.field_71071_by.field_70462_a[selectedItem];
				if (drawItemStack(26,106,selectedStack,0.5f))selected=selectedStack;
				SpecialUpgradesNoPreset.SpecialUpgradeNoPreset sUpgradeN;
				// Upgrade sources are checked in order: additionalConfig, then the first
				// upgradeSpecialConfig entry whose beforeItem matches ignoring damage, then
				// getCommonUpgrade; only the first hit is shown.
				if ((sUpgradeN = additionalConfig.getSpecialUpgrade(selectedStack)) == null){
					Config.SpecialUpgrades sUpgrade = null;
					for (Config.SpecialUpgrades cfg:config.upgradeSpecialConfig){
						if (Utils.itemStackEqualsIgnoreDamage(getPresetItem(cfg.beforeItem),selectedStack)){
							sUpgrade = cfg;
							break;
						}
					}
					if (sUpgrade != null){
						final ItemStack presetItem = getPresetItem(sUpgrade.upgradeItem);
						if (drawItemStack(96,36,presetItem,0.5f))selected=presetItem;
						ItemStack result;
						if (drawItemStack(172,36,result=getPresetItem(sUpgrade.afterItem),0.5f))selected=result;
						// Item rendering can leave another texture bound, so tex is rebound before
						// drawButton samples the hover frame.
						field_73882_e.func_110434_K().func_110577_a(tex);
						// The cost is counted against the tag-stripped preset, whose field_77994_a
						// is the required quantity.
						ItemStack matchItem = Utils.stripTag(presetItem);
						if (countWithBackpack(matchItem) >= matchItem.field_77994_a){
							// Action code 2 comes from the upgrade button in every branch.
							if (drawButton(222,32,104,40,358,48))sendCustomData(new ItemAction(selectedItem,2));
						}else if (isMouseOver(222,32,104,40))hoveringText=config.notEnoughItems;
					}else{
						Config.CommonUpgrades cUpgrade = config.getCommonUpgrade(selectedStack);
						if (cUpgrade != null){
							final ItemStack presetItem = getPresetItem(cUpgrade.upgradeItem);
							if (drawItemStack(96,36,presetItem,0.5f))selected=presetItem;
							ItemStack result;
							// The common upgrade's result comes from getResultStack on the
							// selected stack, not from a preset.
							if (drawItemStack(172,36,result=cUpgrade.getResultStack(selectedStack),0.5f))selected=result;
							field_73882_e.func_110434_K().func_110577_a(tex);
							ItemStack matchItem = Utils.stripTag(presetItem);
							if (countWithBackpack(matchItem) >= matchItem.field_77994_a){
								if (drawButton(222,32,104,40,358,48))sendCustomData(new ItemAction(selectedItem,2));
							}else if (isMouseOver(222,32,104,40))hoveringText=config.notEnoughItems;
						}
					}
				}else{
					final ItemStack presetItem = sUpgradeN.upgradeItem;
					if (drawItemStack(96,36,presetItem,0.5f))selected=presetItem;
					ItemStack result;
					if (drawItemStack(172,36,result=sUpgradeN.afterItem,0.5f))selected=result;
					field_73882_e.func_110434_K().func_110577_a(tex);
					ItemStack matchItem = Utils.stripTag(presetItem);
					if (countWithBackpack(matchItem) >= matchItem.field_77994_a){
						if (drawButton(222,32,104,40,358,48))sendCustomData(new ItemAction(selectedItem,2));
					}else if (isMouseOver(222,32,104,40))hoveringText=config.notEnoughItems;
				}
				{
					final Config.SalvationConfig salvation = config.getSalvation(selectedStack);
					// func_77958_k() > 0 guards the division below.
					if (salvation != null && selectedStack.func_77958_k() > 0){
						// Output scales with remaining durability and truncates: get=8,
						// func_77958_k()=250, func_77960_j()=100 give 8*150/250=4 (4.8 truncated).
						int giveItems = salvation.get(selectedStack)*(selectedStack.func_77958_k()-selectedStack.func_77960_j())/selectedStack.func_77958_k();
						final ItemStack requiredItem = getPresetItem(salvation.requiredItem);
						if (drawItemStack(96,106,requiredItem,0.5f))selected=requiredItem;
						final ItemStack presetItemWithCount = getPresetItemWithCount(salvation.resultItem,giveItems);
						if (drawItemStack(172,106,presetItemWithCount,0.5f))selected=presetItemWithCount;
						field_73882_e.func_110434_K().func_110577_a(tex);
						ItemStack matchRequiredItem = Utils.stripTag(requiredItem);
						if (countWithBackpack(matchRequiredItem) >= matchRequiredItem.field_77994_a){
							if (drawButton(222,102,104,40,358,48)){
								sendCustomData(new ItemAction(selectedItem,1));
								// Selection is cleared after sending salvage action code 1.
								selectedItem=-1;
							}
						}else if (isMouseOver(222,102,104,40)){
							hoveringText=config.notEnoughItems;
						}
						// The XP shown is floor(expValue*giveItems), formatted into
						// config.giveLevels.
						drawString(String.format(config.giveLevels,String.valueOf((int)Math.floor(salvation.expValue*giveItems))),94,144,0.5f,false);
					}
				}
				{
					final Config.RepairConfig repair = config.getRepair(selectedStack);
					if (repair != null && selectedStack.func_77960_j()>0){
						// Utils.ceilDiv gives durabilityRestore, the amount per repair item, and
						// from it maxNeeded, which caps repairCount.
						int durabilityRestore = Utils.ceilDiv(selectedStack.func_77958_k(),repair.get(selectedStack));
						int maxNeeded = Utils.ceilDiv(selectedStack.func_77960_j(),durabilityRestore);
						ItemStack presetItemWithCount = getPresetItemWithCount(repair.repairItem,maxNeeded);
						// -1 resets the count to maxNeeded; the min keeps an earlier choice within
						// the current cap if the damage has since dropped.
						if (repairCount == -1)repairCount=maxNeeded;
						repairCount=Math.min(repairCount,maxNeeded);
						presetItemWithCount.field_77994_a=repairCount;
						if (drawItemStack(96,176,presetItemWithCount,0.5f)){
							selected=presetItemWithCount;
							// While the cost icon is hovered, a left click lowers the count to no
							// less than 1 and a right click raises it to no more than maxNeeded;
							// with count 3, two left clicks give 1.
							if (leftClick)repairCount=Math.max(1,repairCount-1);
							if (rightClick)repairCount=Math.min(maxNeeded,repairCount+1);
						}
						ItemStack result = selectedStack.func_77946_l();
						// Preview copy whose damage drops by durabilityRestore per item used,
						// floored at 0.
						result.func_77964_b(Math.max(0,result.func_77960_j()-(durabilityRestore*presetItemWithCount.field_77994_a)));
						if (drawItemStack(172,176,result,0.5f))selected=result;
						field_73882_e.func_110434_K().func_110577_a(tex);
						ItemStack matchPresetItemWithCount = Utils.stripTag(presetItemWithCount);
						// Both the level field_71068_ca against ceil(expValue*count) and the item
						// count must pass; when both fail, the hover text shows notEnoughXp.
						if (player.field_71068_ca >= Math.ceil(repair.expValue*presetItemWithCount.field_77994_a) && countWithBackpack(matchPresetItemWithCount) >= matchPresetItemWithCount.field_77994_a){
							// Action code 0 also carries the chosen repairCount.
							if (drawButton(222,172,104,40,358,48))sendCustomData(new ItemAction(selectedItem,0,repairCount));
						}else if (isMouseOver(222,172,104,40)){
							hoveringText=player.field_71068_ca>=Math.ceil(repair.expValue*presetItemWithCount.field_77994_a)?config.notEnoughItems:config.notEnoughXp;
						}
						drawString(String.format(config.needLevels,String.valueOf((int)Math.ceil(repair.expValue*presetItemWithCount.field_77994_a))),94,214,0.5f,false);
					}
				}
			}
		}
		// Slots 0-8 form the bottom row at y=376; slots 9-35 fill three rows from y=260, 36 render
		// units apart.
		for (int k=0;k<9;k++){
            final ItemStack stack = player.field_71071_by.field_70462_a[k];
            if (drawItemStack(16+(k%9)*36,376,stack,0.5f)){
            	selected=stack;
            	// Only slots with an offer can be picked, and repairCount resets; the offer area,
            	// already drawn, updates next frame.
            	if (leftClick && stack != null && hasConfig(stack)){
            		selectedItem=k;
            		repairCount=-1;
            	}
            }
		}
		for (int k=0;k<27;k++){
            final ItemStack stack = player.field_71071_by.field_70462_a[k+9];
            if (drawItemStack(16+(k%9)*36,260+(k/9)*36,stack,0.5f)){
            	selected=stack;
            	if (leftClick && stack != null && hasConfig(stack)){
            		selectedItem=k+9;
            		repairCount=-1;
            	}
            }
		}
		// Labels are centered at x=272 on the buttons at y=32, 102 and 172.
		drawString("Улучшение",272,42,0.5f,true);
		drawString("Разборка",272,114,0.5f,true);
		drawString("Починка",272,184,0.5f,true);
		// An item tooltip takes precedence over the not-enough message.
		if (selected != null)func_74184_a(selected,mX,mY);
		else if (hoveringText != null)drawHoveringText(hoveringText,mX,mY);
	}
	public boolean hasConfig(ItemStack stack){
		// Mirrors renderAll's lookups but without its damage and func_77958_k() conditions, so a
		// selectable item may still show no offer.
		if (additionalConfig.getSpecialUpgrade(stack) != null)return true;
		for (Config.SpecialUpgrades cfg:config.upgradeSpecialConfig){
			if (Utils.itemStackEqualsIgnoreDamage(getPresetItem(cfg.beforeItem),stack))return true;
		}
		if (config.getCommonUpgrade(stack) != null)return true;
		if (config.getSalvation(stack) != null)return true;
		if (config.getRepair(stack) != null)return true;
		return false;
	}
	public ItemStack getPresetItem(String name){
		if (presets != null){
			final ItemStack stack = presets.get(name);
			// Returns a copy, so callers that change field_77994_a leave the preset map intact.
			if (stack != null)return stack.func_77946_l();
		}
		return parseIdDamage(name);
	}
	// parses "id" or "id:damage"; falls back to item id 1 when the name can't be parsed
	private static ItemStack parseIdDamage(String name){
		try{
			String[] parts=name.split(":");
			// "12:3" gives id 12 with damage 3, and "12" gives damage 0.
			int id=Integer.parseInt(parts[0]);
			int damage=parts.length>1?Integer.parseInt(parts[1]):0;
			return new ItemStack(id,1,damage);
		}catch (Exception e){
			return new ItemStack(1,1,0);
		}
	}
	public ItemStack getPresetItemWithCount(String name,int count){
		ItemStack item = getPresetItem(name);
		item.field_77994_a=count;
		return item;
	}
	// counts matching items in the main inventory plus the backpack, if there is one
	private int countWithBackpack(ItemStack ref){
		EntityClientPlayerMP player = Minecraft.func_71410_x().field_71439_g;
		// Utils.countItemStack is summed over the main array and, when present, the backpack
		// array.
		int count = Utils.countItemStack(ref,player.field_71071_by.field_70462_a);
		ItemStack[] backpack = BaubleBackpack.read(player);
		if (backpack != null)count += Utils.countItemStack(ref,backpack);
		return count;
	}
	/**
	 * Draws the backpack contents grid to the left of the repair gui, top aligned with it.
	 *
	 * @return the hovered backpack item for the tooltip (drawn by renderAll), or null
	 */
	private ItemStack drawBackpackPanel(){
		EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
		String sizeId = BaubleBackpack.sizeId(player);
		// No panel and no hover unless BaubleBackpack reports both a size id and contents.
		if (sizeId == null)return null;
		ItemStack[] contents = BaubleBackpack.read(player);
		if (contents == null)return null;
		// large and medium map to 380 and 272 texture rows and any other id to 164; the panel is
		// drawn twice that tall while sampling the whole 512x512 image.
		int texHeight = "large".equals(sizeId)?380:("medium".equals(sizeId)?272:164);
		int panelX = -312; // gui -> screen: screenX = guiX + guiDrawX/4
		field_73882_e.func_110434_K().func_110577_a(new ResourceLocation("baubles","textures/gui/backpack_"+sizeId+".png"));
		// The panel spans render x -312..-16, leaving a 16-unit gap before the repair panel at 0.
		drawElement(panelX,0,BP_PANEL_W,texHeight*2,0,0,512,512);
		ItemStack hovered = null;
		for (int k=0;k<contents.length;k++){
			final ItemStack s = contents[k];
			if (s==null)continue;
			// Three columns 72 apart: k=4 lands in column 1, row 1, at (-194,132).
			final int cx = panelX+BP_GRID_LEFT+(k%3)*BP_PITCH;
			final int cy = BP_GRID_TOP+(k/3)*BP_PITCH;
			// A scale of 0.9375 makes each item 60 render units, matching BP_CELL.
			if (drawItemStack(cx,cy,s,BP_ITEM_SCALE))hovered=s;
		}
		// tex is rebound because renderAll's later drawButton calls sample it.
		field_73882_e.func_110434_K().func_110577_a(tex);
		return hovered;
	}
}
