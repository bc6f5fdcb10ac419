/*
 * Provides the shared base for the mod's container screens. Each frame, func_74185_a sets the GL
 * state, centers the panel, converts the mouse into panel units and derives one-frame click flags.
 * It then calls the subclass's renderAll under a scale of upscale. Every drawing helper takes
 * positions in render units (a quarter of an upscaled pixel) and adds guiX/guiY, so the helpers
 * rely on the fields and matrix set up there. mX/mY use the same units, which lets isMouseOver
 * compare them directly with drawn rectangles. sendCustomData Java-serializes an object and sends
 * it on the r_items_main payload channel.
 */
package com.mivetia.repair_items;

import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.network.packet.Packet250CustomPayload;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public abstract class GuiBase extends GuiContainer{
	/**
	 * Factor applied by glScalef around renderAll; guiX/guiY are in these upscaled units, and the
	 * 0.5 scales in the tooltip methods cancel it only while it is 2.
	 */
	public static final int upscale = 2;
	/**
	 * mX/mY hold the mouse in render units relative to the panel; guiX/guiY hold the panel's
	 * top-left corner in upscaled units.
	 */
	public int mX,mY,guiX,guiY;
	/**
	 * The Down flags start true, so a button already held when the screen opens produces no click.
	 */
	public boolean leftClick,leftDown=true,rightClick,rightDown=true;
	public GuiBase(){
		// The superclass requires a container, and every subclass gets a ContainerPlaceholder.
		super(new ContainerPlaceholder());
	}
	/**
	 * No-op hook; GuiRepair overrides it to apply UpdateMessage payloads.
	 */
	public void handleCustomData(Object data){
		
	}
	public static void sendCustomData(Serializable data){
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try{
			// writeObject throws NotSerializableException, an IOException, if anything reachable
			// from data is not Serializable.
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(buffer);
			objectOutputStream.writeObject(data);
		}catch(IOException e){
			e.printStackTrace();
		}
		Minecraft.func_71410_x().field_71439_g.field_71174_a.func_72552_c(new Packet250CustomPayload("r_items_main",buffer.toByteArray()));
	}

	protected void func_74185_a(float partialTicks,int mouseX,int mouseY){
		GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE_MINUS_SRC_ALPHA); 
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor3f(1f,1f,1f);

        // Centers the panel in upscaled units: field_73880_f=427 with field_74194_b=88 gives
        // (427-176)/2=125, then /2=62, so the panel spans screen x 124..300.
        guiX=((field_73880_f-field_74194_b*upscale)/2)/upscale;
        guiY=((field_73881_g-field_74195_c*upscale)/2)/upscale;
        
        // Inverse of the draw transform screenX=(guiX+renderX/4)*upscale: with guiX=62 and
        // mouseX=150, mX=(600-496)/2=52, and 52/4+62=75, times 2 gives 150.
        mX=(mouseX*4-(guiX*4*upscale))/upscale;
        mY=(mouseY*4-(guiY*4*upscale))/upscale;
        
        // Edge detection: leftClick is true only on the first frame the button is seen down after
        // being seen up, so each press counts once.
        if (Mouse.isButtonDown(0)){
        	leftClick=!leftDown;
        	leftDown=true;
        }else{
        	leftDown=false;
			leftClick=false;
        }
        if (Mouse.isButtonDown(1)){
        	rightClick=!rightDown;
        	rightDown=true;
        }else{
        	rightDown=false;
			rightClick=false;
        }
        
        // Combined with the /4 in the helpers, one render unit becomes upscale/4 screen pixels.
        GL11.glPushMatrix();
        GL11.glScalef(upscale,upscale,upscale);
        renderAll();
        GL11.glPopMatrix();
	}
	public abstract void renderAll();
	/**
	 * Despite the parameter names, the first pair is the draw position and the last pair the
	 * texture origin, and both areas share sizeX/sizeY; drawElement(222,32,104,40,358,4) copies
	 * the 104x40 texel patch at (358,4) to render position (222,32).
	 */
	public void drawElement(double posX,double posY,double sizeX,double sizeY,double renderX,double renderY){
		drawElement(posX,posY,sizeX,sizeY,renderX,renderY,sizeX,sizeY);
	}
	/**
	 * Texture coordinates are divided by 512, so the bound texture is addressed as 512x512 texels;
	 * differing render and texel sizes stretch the region.
	 */
	public void drawElement(double renderX,double renderY,double renderSizeX,double renderSizeY,double posX,double posY,double sizeX,double sizeY){
		GL11.glColor4f(1f,1f,1f,1f);
        GL11.glBegin(GL11.GL_QUADS);
        	GL11.glTexCoord2d(posX/512d,posY/512d);
        	GL11.glVertex2d(guiX+renderX/4d,guiY+renderY/4d);
        	GL11.glTexCoord2d((posX+sizeX)/512d,posY/512d);
        	GL11.glVertex2d(guiX+(renderX+renderSizeX)/4d,guiY+renderY/4d);
        	GL11.glTexCoord2d((posX+sizeX)/512d,(posY+sizeY)/512d);
        	GL11.glVertex2d(guiX+(renderX+renderSizeX)/4d,guiY+(renderY+renderSizeY)/4d);
        	GL11.glTexCoord2d(posX/512d,(posY+sizeY)/512d);
        	GL11.glVertex2d(guiX+renderX/4d,guiY+(renderY+renderSizeY)/4d);
        GL11.glEnd();
	}
	public void drawString(String str,int x,int y,float scale,boolean center){
		drawString(str,x,y,scale,center,0xFFFFFF);
	}
	public void drawString(String str,int x,int y,float scale,boolean center,int color){
		String[] split = str.split("\n");
		for (String s:split){
			GL11.glPushMatrix();
	        GL11.glTranslatef(x/4f+guiX,y/4f+guiY,0);
	        GL11.glScalef(scale,scale,scale);
	        // With center, the line is shifted left by half of func_78256_a(s), so x marks its
	        // middle.
	        field_73886_k.func_78276_b(s,center?-field_73886_k.func_78256_a(s)/2:0,0,color);
	        GL11.glPopMatrix();
	        y+=10*4*scale;
		}
	}
	/**
	 * The overlay from (overX,overY) is drawn only while hovered, and the result is leftClick, so
	 * the caller acts once per press.
	 */
	public boolean drawButton(int x,int y,int sizeX,int sizeY,int overX,int overY){
		if (isMouseOver(x,y,sizeX,sizeY)){
			drawElement(x,y,sizeX,sizeY,overX,overY);
			return leftClick;
		}else return false;
	}
	public void drawItemIcon(int x,int y,ItemStack stack,float scale){
		// The 0xFFFFFF mask includes the enable, color-buffer and depth bits, so glPopAttrib
		// undoes the alpha, blend and depth changes below.
		GL11.glPushAttrib(0xFFFFFF);
		GL11.glPushMatrix();
        GL11.glTranslatef(x/4f+guiX,y/4f+guiY,0);
        GL11.glScalef(scale,scale,scale);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
		// Both z fields are raised to 100 only for this draw and reset to 0, so later draws are
		// unaffected.
		field_73735_i=100;
        field_74196_a.field_77023_b=100;
        field_74196_a.func_82406_b(field_73886_k,field_73882_e.func_110434_K(),stack,0,0);
        field_73735_i=0;
        field_74196_a.field_77023_b=0;
        GL11.glPopMatrix();
        GL11.glPopAttrib();
	}
	/**
	 * Works like drawItemIcon but adds RenderHelper.func_74520_c and the func_94148_a pass, then
	 * hit-tests the drawn area.
	 */
	public boolean drawItemStack(int x,int y,ItemStack stack,float scale){
		GL11.glPushAttrib(0xFFFFFF);
		GL11.glPushMatrix();
        GL11.glTranslatef(x/4f+guiX,y/4f+guiY,0);
        GL11.glScalef(scale,scale,scale);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
		field_73735_i=100;
        field_74196_a.field_77023_b=100;
        RenderHelper.func_74520_c();
        field_74196_a.func_82406_b(field_73886_k,field_73882_e.func_110434_K(),stack,0,0);
        field_74196_a.func_94148_a(field_73886_k,field_73882_e.func_110434_K(),stack,0,0,null);
        field_73735_i=0;
        field_74196_a.field_77023_b=0;
        GL11.glPopMatrix();
        GL11.glPopAttrib();
        // A 16-unit item under scale covers 64*scale render units, so at 0.5 the hover box is
        // 32x32, tinted with half-transparent white.
        if (isMouseOver(x,y,(int)(64*scale),(int)(64*scale))){
        	renderColoredQuad(x,y,(int)(64*scale),(int)(64*scale),0x80FFFFFF);
        	return true;
        }else return false;
	}
	/**
	 * 
	 * @param x rendering position
	 * @param y rendering position
	 * @param width rendering size
	 * @param height rendering size
	 */
	public void scissor(int x,int y,int width,int height){
		// GL scissor uses window pixels from the bottom-left, so the rectangle is multiplied by
		// upscale*scaleFactor/4 and its bottom edge is flipped against field_71440_d.
		ScaledResolution scaledresolution = new ScaledResolution(field_73882_e.field_71474_y,field_73882_e.field_71443_c,field_73882_e.field_71440_d);
		int scaleFactor = scaledresolution.func_78325_e();
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		// Multiplying before the /4 limits integer truncation to a single step.
		GL11.glScissor(
				guiX*upscale*scaleFactor+x*upscale*scaleFactor/4,
				field_73882_e.field_71440_d-(guiY*upscale*scaleFactor+y*upscale*scaleFactor/4+height*upscale*scaleFactor/4+1),
				width*upscale*scaleFactor/4,
				height*upscale*scaleFactor/4);
	}
	public void scissorOff(){
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
	/**
	 * While the left button is held inside the track, the mouse maps to an offset with a 16-unit
	 * margin at each end: y=0, sizeY=132, totalScroll=332 and mY=66 give (66-16)*200/100=100.
	 */
	public int calculateScroll(int x,int y,int sizeX,int sizeY,int currentScroll,int totalScroll){
		if (isMouseOver(x, y, sizeX, sizeY) && Mouse.isButtonDown(0)){
			currentScroll=(mY-y-16)*(totalScroll-sizeY)/(sizeY-32);
		}
		// Clamps to 0..totalScroll-sizeY; when the content is shorter than sizeY the bound is
		// negative and the result is 0.
		currentScroll=Math.max(Math.min(currentScroll,totalScroll-sizeY),0);
		return currentScroll;
	}
	public boolean isMouseOver(int posX,int posY,int sizeX,int sizeY){
		// Edges are inclusive, so a width of sizeX covers sizeX+1 mouse positions.
		return mX>=posX && mY>=posY && mX<=posX+sizeX && mY<=posY+sizeY;
	}
	@Override
	public void func_74184_a(ItemStack stack,int x,int y){
		// CustomTooltipHelper.draw receives upscaled coordinates, and a true result replaces the
		// default tooltip.
		if (CustomTooltipHelper.draw(stack,guiX+x/4,guiY+y/4))return;
        GL11.glPushMatrix();
        // Scaling by 0.5 cancels the upscale matrix, so the superclass receives screen pixels
        // (guiX+x/4)*upscale.
        GL11.glScalef(0.5f,0.5f,0.5f);
		super.func_74184_a(stack,(guiX+x/4)*upscale,(guiY+y/4)*upscale);
        GL11.glPopMatrix();
	}
	public void drawHoveringText(String str,int x,int y){
        GL11.glPushMatrix();
        GL11.glScalef(0.5f,0.5f,0.5f);
        // Any Throwable from the superclass call is logged and the tooltip skipped, so renderAll's
        // frame still completes.
        try{
        	drawHoveringText(Lists.newArrayList(str),(guiX+x/4)*upscale,(guiY+y/4)*upscale,field_73886_k);
        }catch (Throwable t){
        	System.out.println("[repair_items] drawHoveringText failed, skipping tooltip: "+t);
        }
        GL11.glPopMatrix();
	}
	public void renderColoredQuad(double renderX,double renderY,double renderSizeX,double renderSizeY,int color){
		GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBegin(GL11.GL_QUADS);
        	// Colour is read as 0xAABBGGRR, with red in the low byte and alpha in the high byte;
        	// 0x80FFFFFF gives white at 128/255 alpha.
        	GL11.glColor4f((color&0x0000FF)/255f,(color>>8&0x0000FF)/255f,(color>>16&0x0000FF)/255f,(color>>24&0x0000FF)/255f);
        	GL11.glVertex2d(guiX+renderX/4d,guiY+renderY/4d);
        	GL11.glVertex2d(guiX+(renderX+renderSizeX)/4d,guiY+renderY/4d);
        	GL11.glVertex2d(guiX+(renderX+renderSizeX)/4d,guiY+(renderY+renderSizeY)/4d);
        	GL11.glVertex2d(guiX+renderX/4d,guiY+(renderY+renderSizeY)/4d);
        GL11.glEnd();
        // Texturing and white colour are restored because the textured draws that follow depend on
        // them.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor3f(1f, 1f, 1f);
	}
}
