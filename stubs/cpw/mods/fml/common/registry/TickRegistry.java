package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.ITickHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FML's tick registry. Ticking is the host's part: it calls the handlers kept here. */
public class TickRegistry {
    public static final List<ITickHandler> server = new ArrayList<>();
    public static final List<ITickHandler> client = new ArrayList<>();

    public static void registerTickHandler(ITickHandler handler, Side side) {
        (side == Side.SERVER ? server : client).add(handler);
    }
}
