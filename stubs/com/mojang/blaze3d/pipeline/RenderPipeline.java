// Stand-in for the game's render pipeline: only a name that says how a draw is done.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
