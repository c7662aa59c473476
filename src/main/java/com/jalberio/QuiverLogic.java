/*
 * Mod entry point whose initialization only prints a load message to standard output.
 */
package com.jalberio;

import net.fabricmc.api.ModInitializer;

public class QuiverLogic implements ModInitializer {
    
    @Override
    public void onInitialize() {
        System.out.println("Quiver Logic loaded!");
    }
}
