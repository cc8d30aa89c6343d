/* Stand-in for Mojang's authlib, written for this project's tests and runner: the session service (old shape). */
package com.mojang.authlib.minecraft;

import java.util.Map;

import com.mojang.authlib.GameProfile;

public interface MinecraftSessionService {

    GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure);

    Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> getTextures(GameProfile profile, boolean requireSecure);
}
