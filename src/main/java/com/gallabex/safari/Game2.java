/*
 * Runs a timed card-matching game on the libGDX render loop. create loads sounds, textures and the
 * font. Each frame, render draws the parallax background, then the menu or the board, then the
 * win, pause or time-out overlay that gamestate selects. touchDown chooses the grid size and time
 * limit, flips cards, toggles music and moves between states. A second flip hands the pair to
 * showcards, whose one-second Timer task posts the result back to update cardactive, score and
 * turnedcards, while shufflecards deals a new board and resets the per-game state.
 */
package com.gallabex.safari;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Game2 implements ApplicationListener, InputProcessor , Disposable
{
 private ParallaxBackground parabg;
 private TextureRegion bg1;
 private Texture uitexture;
 private Texture cardtexture;
 private Texture bgtexture;
 private Texture menutexture;
 /**
  * Sixteen cells of animals.png in row order; indices 0 to 14 are card faces and 15 is drawn for
  * every face-down card.
  */
 private TextureRegion[] memcards;
 private SpriteBatch spriteBatch;
 private Vector2 input;
 private Vector2 points;
 private Vector2 points2;
 Sound cardsound;
 Music music;
 Music winmusic;
 Music gameovermusic;
 /**
  * Cells 0 to 7 come from ui.png and 8 to 11 from menu.png; musicstatus indexes this array
  * directly.
  */
 private TextureRegion[] ui;
 private float width;
 private float height;
 private int cardx;
 private int cardy;
 private int cardxmax;
 private int cardymax;
 private float borderx;
 private float bordery;
 private float spacing;
 /**
  * Seconds of play since the first card tap; updategfx advances it only at gamestate 0, so pausing
  * freezes the clock.
  */
 private float statetime;
 private int time;
 private int starttime;
 private int score;
 private int showscore;
 private int turnedcards;
 private float texturesize;
 BitmapFont font;
 private boolean gamestart;
 /**
  * Index into ui for the music button: 3 while music plays, 2 while it is paused.
  */
 private int musicstatus;
 private float fontscale;
 private float UIsize;
 /**
  * -1 menu, 0 playing, 1 paused, 2 time ran out, 3 all cards matched; render and touchDown both
  * branch on it.
  */
 private int gamestate;
 private float volume=0.8f;
 /**
  * Popup colours for +10 and -5; their alpha starts at 0, also drives the popup's growth, and is
  * reset when the popup ends.
  */
 private Color red=new Color(1f,0,0,0f);
 private Color green=new Color(0,1f,0,0f);
 Timer timer = new Timer();
 /**
  * Floating intro cards: position, the y at which each respawns, and an alpha that also enlarges
  * the card.
  */
 private float[] menux = new float[30];
 private float[] menuy = new float[30];
 private float[] menuy2 = new float[30];
 private float[] menualpha = new float[30];
 private boolean intro;
 private int[] cards=new int[30];
 /**
  * Per slot: -1 face down, 0 face up, 1 matched; matched slots are not drawn at all.
  */
 private int[] cardactive=new int[30];
 /**
  * 1 while a shown pair waits for the timer, which blocks any further picks.
  */
 private int cardspicked;
 /**
  * -1 until the first card of a turn is up, then 1.
  */
 private int firstcard;
 private int firstcardpicked;
 private int secondcardpicked;
 /**
  * 0 none, 1 rising +10, 2 falling -5.
  */
 private int showpoints;
 private long elapsed;
 /**
  * Deck for shufflecards; each call adds size entries and removes size entries.
  */
 List<Integer> list = new ArrayList<Integer>();
 
 
 public void create ()
 {
  // Must run first: width and height seed the intro card positions and the background choice
  // below.
  resize();
  music = Gdx.audio.newMusic(Gdx.files.internal("memory/africansounds.mp3"));
  music.setVolume(volume);
  music.setLooping(true);
  musicstatus=3;
  music.play();
  font = new BitmapFont(Gdx.files.internal("memory/verdana39.fnt"),Gdx.files.internal("memory/verdana39.png"), false);
  font.setColor(Color.BLACK);
  Gdx.input.setInputProcessor(this);
  Gdx.input.setCatchBackKey(true);
  uitexture=new Texture(Gdx.files.internal("memory/ui.png"));
  TextureRegion[][] tmp = TextureRegion.split(uitexture, uitexture.getWidth()/2, uitexture.getHeight()/4);
  ui=new TextureRegion[12];
  int index=0;
  for(int i = 0; i < 4; i++) {
   for(int j = 0; j < 2; j++)  {
    ui[index++] = tmp[i][j];
   }
  }
  menutexture=new Texture(Gdx.files.internal("memory/menu.png"));
  TextureRegion[][] tmp3 = TextureRegion.split(menutexture, menutexture.getWidth()/2, menutexture.getHeight()/2);
  for(int i = 0; i < 2; i++) {
   for(int j = 0; j < 2; j++) {
    ui[index++] = tmp3[i][j];
   }
  }

  for (int g=0;g<30;g++)
  {
   menux[g]=(float) (Math.random()*width);
   menuy[g]=(float) (Math.random()*height);
   // Each intro card starts 0 to 64 px below a random y and respawns once it falls 127 px below
   // that y.
   menuy2[g]=menuy[g]-127;
   menuy[g]=(float) (menuy[g]-(Math.random()*64));
  }
  cardsound=Gdx.audio.newSound(Gdx.files.internal("memory/pageturn.mp3"));
  winmusic=Gdx.audio.newMusic(Gdx.files.internal("memory/win.mp3"));
  gameovermusic=Gdx.audio.newMusic(Gdx.files.internal("memory/gameover.mp3"));
  cardtexture=new Texture(Gdx.files.internal("memory/animals.png"));
  TextureRegion[][] tmp2 = TextureRegion.split(cardtexture, cardtexture.getWidth()/4, cardtexture.getHeight()/4);
  memcards=new TextureRegion[16];
  index=0;
  for(int i = 0; i < 4; i++) {
   for(int j = 0; j < 4; j++) {
   memcards[index++] = tmp2[i][j];
   }
  }
  // Screens taller than 240 px get the 2048 by 480 panorama, others the 1024 by 240 one.
  if(height>240) {
   bgtexture=new Texture(Gdx.files.internal("memory/panorama.png"));
   bg1=new TextureRegion(bgtexture,0,0,2048,480);
  }
  else{
   bgtexture=new Texture(Gdx.files.internal("memory/panorama2.png"));
   bg1=new TextureRegion(bgtexture,0,0,1024,240);
  }
  spriteBatch=new SpriteBatch();
  input=new Vector2();
  points=new Vector2();
  points2=new Vector2();
  parabg=new ParallaxBackground(new ParallaxLayer[]{
			new ParallaxLayer(bg1, new Vector2(0.2f, 1f), new Vector2(0,200)) },
			width,
			height,
			new Vector2(5,0));
  time=60;
  // Starts on the intro title; cardxmax and cardymax stay 0 until a grid is chosen.
  gamestate=-1;
  intro=true;
 }
 
 /**
  * Scales the layout against an 800 by 480 screen; at exactly that size texturesize is 96, borderx
  * 200, bordery 10, spacing 106 and UIsize 192, so five columns end at 200+4*106+96 = 720 px.
  */
 private void resize(){
  width=Gdx.graphics.getWidth();
  height=Gdx.graphics.getHeight();
  float changex=(width/800);
  float changey=(height/480);
  texturesize=96*changex;
  borderx=200*changex;
  bordery=10*changey;
  spacing=texturesize+bordery*changex;
  fontscale=1f*changex;
  UIsize=192*changex;
 }

 @Override public void render () 
 {
  Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
  parabg.render(1f);
  spriteBatch.begin();
   if(gamestate==-1)
     menuscreen();
   if(gamestate==0)
     updategfx();
   // Runs in every state after the scene so its overlays draw on top; win and time-out are
   // detected here.
   checkgamestates();
  spriteBatch.end();
 }
 private void menuscreen() {
  if(intro) {
   for (int g=0;g<30;g++){
    menuy[g]-=0.5f;
    menualpha[g]+=1f;
    if(menuy[g]<menuy2[g]){
     menuy[g]=(float) (Math.random()*height);
     menuy2[g]=menuy[g]-127;
     menuy[g]=(float) (menuy[g]-(Math.random()*64));
     menux[g]=(float) (Math.random()*width);
     menualpha[g]=0f;
    }
   }
   for (int g=0;g<30;g++){
    spriteBatch.setColor(1f, 1f, 1f, menualpha[g]);
    // Alpha grows by 1 per frame and also widens the card by half that amount and shifts it left
    // by a third, so cards swell as they sink.
    if(g<15) spriteBatch.draw(memcards[g],menux[g]-(menualpha[g]/3),menuy[g],(texturesize/2)+(menualpha[g]/2),(texturesize/2)+(menualpha[g]/2));
     if(g>15) spriteBatch.draw(memcards[g-15],menux[g]-(menualpha[g]/3),menuy[g],(texturesize/2)+(menualpha[g]/2),(texturesize/2)+(menualpha[g]/2));
   }
   font.getData().setScale(1f);
   font.setColor(Color.BLACK);
   // A black copy 2 px left and 1 px up, then white over it, gives a drop shadow.
   font.draw(spriteBatch,"Match'em Africa: Safari Memory",width/8-2,height/2+20*fontscale+1);
   font.setColor(Color.WHITE);
   font.draw(spriteBatch,"Match'em Africa: Safari Memory",width/8,height/2+20*fontscale);
  }
  else {
   // Difficulty buttons, top to bottom; touchDown tests the same bordery*30, *20 and *10
   // baselines.
   spriteBatch.setColor(1f, 1f, 1f, 64f);
   spriteBatch.draw(ui[8],width/2-UIsize/2,bordery*30,UIsize,UIsize/2);
   spriteBatch.draw(ui[9],width/2-UIsize/2,bordery*20,UIsize,UIsize/2);
   spriteBatch.draw(ui[10],width/2-UIsize/2,bordery*10,UIsize,UIsize/2);
  }
 }
 public void updategfx(){
  int i;
  // Computed before statetime advances, so until the first tap it shows starttime.
  time=starttime - (int)statetime;
  if(gamestart)
    statetime+=Gdx.graphics.getDeltaTime();
  spriteBatch.setColor(1f, 1f, 1f, 1);
  for(int x=0;x<=cardxmax;x++)
   {
    for(int y=0;y<=cardymax;y++)
     {
      // With the grids offered, cardymax is cardxmax-1, so y never reaches cardxmax and each cell
      // gets its own slot: x=2, y=3 on the 5 by 4 grid gives 11, and the 6 by 5 grid fills slots 0
      // to 29.
      i=cardxmax*x+y;
      if(cardactive[i]==-1){
       spriteBatch.draw(memcards[15],borderx+(x*spacing),(y*spacing),texturesize,texturesize);
      }
      if(cardactive[i]==0){
       spriteBatch.draw(memcards[cards[i]],borderx+(x*spacing),(y*spacing),texturesize,texturesize);
      }
     }
   }
  // Left column: time and score panels, the music button chosen by musicstatus, and the pause
  // button at the bottom.
  spriteBatch.draw(ui[4],0,bordery*33,UIsize,UIsize/2);
  spriteBatch.draw(ui[1],0,bordery*22,UIsize,UIsize/2);
  spriteBatch.draw(ui[musicstatus],0,bordery*11,UIsize,UIsize/2);
  spriteBatch.draw(ui[0],0,0,UIsize,UIsize/2);
  font.getData().setScale(fontscale);
  font.setColor(Color.BLACK);
  font.draw(spriteBatch,""+time,bordery*7,bordery*38-bordery/2);
  font.draw(spriteBatch,""+score,bordery*7,bordery*27-bordery/2);
  if(showpoints==1){
   points.y=points.y+1f;
   green.a=green.a+3;
   font.setColor(green);
   font.getData().setScale(fontscale*1.5f+green.a/100);
   font.draw(spriteBatch,"+10",points.x-green.a/3,points.y);
   // Popups start at input.y, a whole number, and move 1 px per frame, so they land exactly on
   // points2.y: 80 frames for +10, 64 for -5.
   if(points.y==points2.y){
    showpoints=0;
    green.a=0f;
   }
  }
  if(showpoints==2){
   points.y=points.y-1f;
   red.a=red.a+4;
   font.getData().setScale(fontscale*1.5f+red.a/100);
   font.setColor(red);
   font.draw(spriteBatch,"-5",points.x-red.a/4,points.y);
   if(points.y==points2.y){
    showpoints=0;
    red.a=0f;
   }
  }
 }
 public void checkgamestates(){
  // turnedcards grows by 2 per match, so it equals the slot count only when every pair is gone.
  if(turnedcards==(cardxmax+1)*(cardymax+1)) {
   gamestate=3;
   // The final score is score plus seconds left; showscore counts up to it one point per frame.
   int highscore=score+time;
   showscore=showscore+1;
   if(showscore>highscore) showscore=highscore;
   winmusic.play();
   spriteBatch.draw(ui[7],borderx,bordery*13,UIsize*2,UIsize);
   font.setColor(Color.GREEN);
   font.getData().setScale(1.2f);
   font.draw(spriteBatch,""+showscore,bordery*35,bordery*20);
  }
  else {
   if(gamestate==1)
     spriteBatch.draw(ui[5],borderx,bordery*13,UIsize*2,UIsize); 
   else {
    // Time-out ends the game; time is clamped to 0.
    if(time<1 ) { 
     gamestate=2;
     gameovermusic.play();
     time=0;
     spriteBatch.draw(ui[6],borderx,bordery*13,UIsize*2,UIsize); 
    }
   }
  }
 }
 @Override
 public boolean touchDown(int x, int y, int pointer, int button) {
  input.x=x;
  // Touch y is measured from the top; flipping it matches the bottom-up drawing coordinates.
  input.y=height-y;
  if(gamestate==3) {
   if(input.x > 0){
    // Any tap on the win screen deals again with the same grid and time limit.
    shufflecards();
   }
  }
  else {
            if(gamestate==-1&&intro&&input.x>0) {
               intro=false;
            }
            else {
             if(gamestate==-1&&!intro) {
              // Hit bands are UIsize tall, twice the drawn button height, so they overlap; a tap
              // in two bands runs both branches in turn, and the later grid and time stand.
              if(input.x>width/2-UIsize/2&&input.x<width/2+UIsize/2) {
               if(input.y>bordery*30&&input.y<UIsize+bordery*30) {
                cardxmax=4;
                cardymax=3;
                resize();
                starttime=60;
                shufflecards();
               }                
               if(input.y>bordery*20&&input.y<UIsize+bordery*20) {
                cardxmax=5;
                cardymax=4;
                resize();
                // The larger grid shrinks cards by 17 px and steps by 21 px; at 800 by 480 that
                // gives 79 px cards on 85 px steps, ending at 704 px across.
                texturesize=texturesize-17;
                spacing=spacing-21;
                starttime=90;
                shufflecards();
               }                
               if(input.y>bordery*10&&input.y<UIsize+bordery*10) {
                cardxmax=5;
                cardymax=4;
                resize();
                texturesize=texturesize-17;
                spacing=spacing-21;
                starttime=75;
                shufflecards();
               }
              } 
             }
             else {
              if(gamestate==1) {
               // At 800 by 480 the menu button spans x 200 to 384 and resume spans 400 to 576,
               // both for y 140 to 230.
               if(input.y>bordery*14&&input.y<bordery*23) {
                if(input.x>borderx&&input.x<UIsize*2)
                  gamestate=-1;
                if(input.x>borderx*2&&input.x<UIsize*3)
                  gamestate=0;
               }
              }
              else {
               if(gamestate==2){
                if(input.x>0){
                 gameovermusic.stop();
                 shufflecards();
                }
               } 
               else {
                // The left column: pause for y in (bordery, bordery*10), music toggle for y in
                // (bordery*13, bordery*22).
                if(input.x<(borderx-bordery)) {
                 if(input.y> bordery && input.y<(bordery*10)){
                  gamestate=1;
                 }
                 if(input.y> bordery*13 && input.y<(bordery*22)){
                  if(musicstatus==3) {
                   music.pause();
                   musicstatus=2;
                  }
                  else {
                   music.play();
                   musicstatus=3;
                  }
                 }
                }
                if(cardspicked!=1) {
                 if(input.x>borderx && input.x<((width)-(width/10))) {
                  if(input.y>bordery && input.y<((height)-(height/(cardymax*3)))){
                   // The first tap inside the board area starts the clock.
                   gamestart=true;
                   cardx=(int) ((input.x-borderx)/spacing);
                   // At 800 by 480 on the 5 by 4 grid, a tap at (420, 250) gives cardx 220/106 =
                   // 2, cardy 240/106 = 2 and slot 2*4+2 = 10.
                   cardy=(int) ((input.y-bordery)/spacing);
                   if(cardx<=cardxmax && cardy<=cardymax)
                    {
                     if(firstcard==-1)
                      {
                       firstcardpicked=((cardx)*cardxmax+(cardy));
                       if(cardactive[firstcardpicked]!=1){
                        cardactive[firstcardpicked]=0;
                        firstcard=1;
                       }
                      }
                     else {
                      if(firstcard==1)
                       {
                        secondcardpicked=((cardx)*cardxmax+(cardy));
                        // Rejects matched slots and a repeat tap on the first card, so a pair
                        // always holds two distinct slots.
                        if(cardactive[secondcardpicked]!=1 && (firstcardpicked!=secondcardpicked)){                      
                         cardactive[secondcardpicked]=0;                      
                         showcards();
                        }
                       }
                      }
                   }
                  }
                  else cardy=-1;
                 }
                 else cardx=-1;
                }
               }
              }
            }
             }
  }
  return true;
 }
 public void showcards(){
  cardspicked=1;
  if(cards[firstcardpicked]==cards[secondcardpicked]){
   showpoints=1;
   // The +10 popup will rise 80 px from the tap; the -5 one falls 64 px.
   points2.y=input.y+80;
   points.x=input.x;
   points.y=input.y;
   cardsound.play(volume);
  }
  else {
   showpoints=2;
   points2.y=input.y-64;
   points.x=input.x;
   points.y=input.y;
  }
  TimerTask task = new TimerTask(){
   public void run(){
    // elapsed is never reset, so this check passes on every run. The task therefore cancels itself
    // on its first run, one second after the pair is shown, and hands the pair to the render thread.
    elapsed+=1000;
    if(elapsed>=1000)
      {
       cancel();
       Gdx.app.postRunnable(new Runnable(){ public void run(){
       cardspicked=0;
       if(cards[firstcardpicked]==cards[secondcardpicked])
         {
          // On a match, both slots become 1 and vanish from the board, and turnedcards moves
          // toward the win count.
          cardactive[firstcardpicked]=1;
          cardactive[secondcardpicked]=1;
          score=score+10;
          turnedcards=turnedcards+2; 
         }
        else {
         cardactive[firstcardpicked]=-1;
         cardactive[secondcardpicked]=-1;
         // Score starts at 100 and moves in steps of 5 or 10, so this check stops it at 0: from 5
         // a miss gives 0, and later misses leave it at 0.
         if(score>0)
         score=score-5;
        }
        // Resetting the picks makes touchDown expect a first card again.
        firstcardpicked=-1;
        secondcardpicked=-1;
        firstcard=-1;
       }});
      }
    }
   };
  // The 1000 ms delay keeps the pair face up for about a second before it is resolved.
  timer.schedule(task,1000,1000);
 }
 public void shufflecards() {
  // Restarts the ambient track, playing it only if music is on.
  music.stop();
  if(musicstatus==3) music.play();
  gamestart=false;
  input.x=10;
  input.y=10;
  gamestate=0;
  score=100;
  statetime=0f;
  cardspicked=0;
  firstcard=-1;
  firstcardpicked=-1;
  secondcardpicked=-1;
  turnedcards=0;
  showpoints=0;
  int t,k;
  int size=(cardxmax+1)*(cardymax+1);
  for(k=0;k<size;k++) cardactive[k]=-1;
  for(k=0;k<size;k++) list.add(k);
  Random r = new Random();
  // Each pass removes a remaining number from 0..size-1 and stores it mod size/2, so every pair id
  // appears exactly twice: on 20 slots, 3 and 13 both give id 3, and ids run 0 to 9; 30 slots give
  // 0 to 14, never 15, the card back.
  for(k=size-1;k>=0;k--){ t=0;if(k>0) t = r.nextInt(k); t=list.remove(t);
   cards[k]=t%(size/2);}
 }

 @Override
 public void dispose() {
  this.music.dispose();
  this.cardsound.dispose();
  this.gameovermusic.dispose();
  this.winmusic.dispose();
  this.uitexture.dispose();
  this.cardtexture.dispose();
  this.bgtexture.dispose();
  this.menutexture.dispose();
  this.spriteBatch.dispose();
  this.font.dispose();
  // Timer.cancel discards any scheduled pair task.
  this.timer.cancel();
 }

 @Override
 public boolean keyDown(int keycode) {
  // Back reaches this method because create catches it; pressing it stops the music and exits.
  if(keycode==Keys.BACK){
   music.stop();
   Gdx.app.exit();
  }
  return false;
 }

 @Override
 public boolean keyUp(int keycode) {
  return false;
 }

 @Override
 public boolean keyTyped(char character) {
  return false;
 }

 @Override
 public boolean touchUp(int x, int y, int pointer, int button) {
  return false;
 }

 @Override
 public boolean touchDragged(int x, int y, int pointer) {
  return false;
 }

 @Override
 public boolean mouseMoved(int x, int y) {
  return false;
 }

 @Override
 public boolean scrolled(float amountX, float amountY) {
   return false;
 }

 /**
  * Layout is not recomputed here; the private resize sets it at create and on each grid choice.
  */
 @Override
 public void resize(int width, int height) {
 }

 @Override
 public void pause() {
 }

 @Override
 public void resume() {
 }
}
