package com.gallabex.safari;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * One layer of a ParallaxBackground: its region, how fast it follows the background's movement
 * on each axis, and the gap left between its repeats.
 */
public class ParallaxLayer {
 TextureRegion region;
 Vector2 parallaxRatio;
 Vector2 padding;

 public ParallaxLayer(TextureRegion region, Vector2 parallaxRatio, Vector2 padding) {
  this.region=region;
  this.parallaxRatio=parallaxRatio;
  this.padding=padding;
 }
}
