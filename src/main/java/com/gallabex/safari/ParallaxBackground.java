package com.gallabex.safari;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Layers drawn with their own batch and camera. Each render moves the camera by speed x delta;
 * each layer follows it by its ratio and repeats its region (with its padding) across the screen.
 */
public class ParallaxBackground {
 private ParallaxLayer[] layers;
 private OrthographicCamera camera;
 private SpriteBatch batch;
 private Vector2 speed;

 public ParallaxBackground(ParallaxLayer[] layers, float width, float height, Vector2 speed) {
  this.layers=layers;
  this.speed=speed;
  camera=new OrthographicCamera(width,height);
  batch=new SpriteBatch();
 }

 public void render(float delta) {
  camera.position.add(speed.x*delta,speed.y*delta,0);
  batch.setProjectionMatrix(camera.projection);
  batch.begin();
  float left=-camera.viewportWidth/2;
  float bottom=-camera.viewportHeight/2;
  for(ParallaxLayer layer:layers) {
   float layerwidth=layer.region.getRegionWidth()+layer.padding.x;
   float layerheight=layer.region.getRegionHeight()+layer.padding.y;
   float startx=left-(camera.position.x*layer.parallaxRatio.x)%layerwidth;
   float starty=bottom-(camera.position.y*layer.parallaxRatio.y)%layerheight;
   for(float x=startx;x<-left;x+=layerwidth) {
    for(float y=starty;y<-bottom;y+=layerheight) {
     batch.draw(layer.region,x,y);
    }
   }
  }
  batch.end();
 }
}
