/*
 * Runs a JBox2D simulation of falling sugar cubes and draws it through GLSurfaceView.
 * setSugarCount replaces the batch: it queues the old cubes for deletion and adds new ones. On the
 * GL thread, onDrawFrame builds bodies for new cubes, destroys queued ones, steps the world and
 * renders, and mLock guards the cube lists between those callers. When every body sleeps,
 * rendering drops to on-demand mode, and updateGravity switches it back to continuous and wakes
 * the cubes. PPM, the world and the conversion vector are static, so each new renderer replaces
 * them for every BaseObj.
 */
package com.obrebex.thatsugarapp.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.interfaces.SugarCollisionListener;
import com.obrebex.thatsugarapp.utils.CommonUtils;
import com.obrebex.thatsugarapp.utils.Prefs;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.common.Color3f;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

public class SugarRenderer implements GLSurfaceView.Renderer, ContactListener {

  /**
   * Only large cubes are capped; initSugar adds every requested small cube.
   */
  private static final int MAX_BIG_SUGAR_CUBES = 60;
  private static final float MINIMUM_TIMESTEP = 1f / 50f;
  private static final float FIXED_TIMESTEP = 0.03f;
  private static final int WORLD_VELOCITY_ITERATIONS = 6;
  private static final int WORLD_POSITION_ITERATIONS = 6;
  private static final int MAXIMUM_NUMBER_OF_STEPS = 20;
  /**
   * Compared with the absolute tilt value; smaller readings keep gravity straight down.
   */
  private static final double THRESHOLD_TO_CHANGE_GRAVITY_DIRECTION = 0.15f;
  /**
   * Sizes are in metres. shakeUp tells small cubes apart by dividing height by PPM and comparing
   * the result with SIZE_SMALL_SUGAR.
   */
  private static final float SIZE_LARGE_SUGAR = 2.96f;
  private static final float SIZE_SMALL_SUGAR = 1.5f;
  /**
   * Also used as the magnitude of sideways gravity in updateGravity.
   */
  private static final float GRAVITY = -20.0f;
  private static float PPM;
  private static World sWorld;
  /**
   * Both converters overwrite and return this one vector.
   */
  private static Vec2 vectorPos = new Vec2();
  private final Object mLock = new Object();
  private final SugarCollisionListener mSugarCollisionListener;
  private GLSurfaceView mSugarSurfaceView;
  private CopyOnWriteArrayList<BaseObj> mObjects;
  /**
   * Cubes whose bodies are destroyed at the start of the next frame.
   */
  private CopyOnWriteArrayList<BaseObj> mObjectsToDelete;
  private Vec2 mWorldGravity;
  private Context mContext;
  private int mBigSugarCount;
  private int mSmallSugarCount;
  private Color3f mBackground = new Color3f(1, 0.9254f, 0);
  /**
   * These start as the display size and are replaced by the surface size in onSurfaceChanged.
   */
  private int mWidth;
  private int mHeight;
  /**
   * loadGLTexture fills slot 0, and every cube shares this array.
   */
  private int[] textures = new int[1];
  /**
   * setSugarCount resets this flag, so the ground callback fires once per batch.
   */
  private boolean mSoundAlreadyPlayed;

  public SugarRenderer(Context context, GLSurfaceView sugarSurfaceView, SugarCollisionListener callback) {
    mContext = context;
    mSugarSurfaceView = sugarSurfaceView;
    PPM = mContext.getResources().getInteger(R.integer.ppm);
    // The true argument lets bodies sleep, which worldCanSleep depends on.
    sWorld = new World(new Vec2(0, GRAVITY), true);
    mWorldGravity = sWorld.getGravity();
    mObjects = new CopyOnWriteArrayList<>();
    mObjectsToDelete = new CopyOnWriteArrayList<>();
    mWidth = CommonUtils.getDisplayWidth(context);
    mHeight = CommonUtils.getDisplayHeight(context);
    mSugarCollisionListener = callback;
  }

  /**
   * With a PPM of 32, (64, 320) px maps to (2, 10) m.
   */
  public static Vec2 screenToWorld(Vec2 cords) {
    return vectorPos.set(cords.x / PPM, cords.y / PPM);
  }

  public static Vec2 worldToScreen(Vec2 cords) {
    return vectorPos.set(cords.x * PPM, cords.y * PPM);
  }

  public static float getPPM() {
    return PPM;
  }

  public static float getMPP() {
    return 1f / PPM;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
  }

  /**
   * Returns true only when every cube has a body and that body is asleep; an empty list also
   * returns true.
   */
  private boolean worldCanSleep() {
    for (BaseObj bo : mObjects) {
      Body b = bo.getBody();
      if (b == null || b.isAwake()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    synchronized (mLock) {
      // Under the lock, setSugarCount cannot move cubes between the lists while bodies are built
      // or destroyed.
      for (BaseObj bo : mObjects) {
        bo.createPhysicObj(sWorld, BaseObj.ObjectType.DYNAMIC);
      }
      // Bodies from the previous batch go before the step, so removed cubes are never simulated.
      // Cubes replaced before a frame built them have no body to destroy.
      for (BaseObj bo : mObjectsToDelete) {
        if (bo.getBody() != null) {
          sWorld.destroyBody(bo.getBody());
        }
      }
      mObjectsToDelete.clear();
    }
    // Advances a fixed 1/60 s per frame, whatever time has actually passed.
    sWorld.step(1.0f / 60.0f, WORLD_VELOCITY_ITERATIONS, WORLD_POSITION_ITERATIONS);
    render(gl);

    // Once all bodies sleep, continuous redraws stop; updateGravity restores them.
    if (worldCanSleep()) {
      mSugarSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
  }

  private void render(GL10 gl) {
    gl.glClearColor(mBackground.x, mBackground.y, mBackground.z, 1);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
    synchronized (mLock) {
      for (BaseObj object : mObjects) {
        object.draw(gl);
        checkCeilAndPlaySound(object);
      }
    }
  }

  /**
   * When sounds are enabled, this fires once a body's y falls to the surface height in metres.
   * Cubes spawn between mHeight and 2*mHeight px, so with a height of 1920 px and a PPM of 32 the
   * trigger is at 60 m, the top of the view.
   */
  private void checkCeilAndPlaySound(BaseObj object) {
    boolean play = Prefs.getBoolean(mContext, "sounds");
    if (play && !mSoundAlreadyPlayed) {
      Body body = object.getBody();
      if (null != body) {
        if (body.getPosition().y <= mHeight / PPM) {
          mSoundAlreadyPlayed = true;
          mSugarCollisionListener.onSugarCollideWithGround();
        }
      }
    }
  }

  /**
   * Runs on every surface change and writes a new texture id into the shared slot. The bitmap can
   * be recycled once texImage2D has uploaded it.
   */
  public void loadGLTexture(GL10 gl, Context context) {
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sugar_cube_large_96);
    gl.glGenTextures(1, textures, 0);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap, 0);
    bitmap.recycle();
  }

  public void setSugarCount(int bigSugarCount, int smallSugarCount, Color3f color) {
    mSoundAlreadyPlayed = false;
    // A null colour keeps the current background.
    if (color != null) {
      mBackground = color;
    }
    synchronized (mLock) {
      // The old bodies are destroyed by the next frame on the GL thread, not here.
      mObjectsToDelete.addAll(mObjects);
      mObjects.clear();
    }
    mBigSugarCount = bigSugarCount;
    mSmallSugarCount = smallSugarCount;
    initSugar();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    mWidth = width;
    mHeight = height;
    loadGLTexture(gl, mContext);
    gl.glViewport(0, 0, mWidth, mHeight);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    // Maps one unit to one pixel with the origin at bottom-left, which matches worldToScreen.
    gl.glOrthof(0, mWidth, 0, mHeight, -10, 10);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glShadeModel(GL10.GL_SMOOTH);
    gl.glDepthFunc(GL10.GL_LEQUAL);
    gl.glDisable(GL10.GL_DITHER);
    gl.glDisable(GL10.GL_LIGHTING);
    // The bounds need the surface size, so they are built here rather than in the constructor.
    initGroundAndWalls();
  }

  /**
   * Tilt below the threshold restores (0, -20). Otherwise gravity is (-20, -10) for positive tilt,
   * so 0.4 gives (-20, -10), and (20, -10) for negative tilt.
   */
  public void updateGravity(double xGravity, boolean worldUpsideDown) {
    // mWorldGravity is the world's own gravity vector, so changes apply directly
    if (Math.abs(xGravity) < THRESHOLD_TO_CHANGE_GRAVITY_DIRECTION) {
      mWorldGravity.x = 0;
      mWorldGravity.y = GRAVITY;
    } else {
      if (mSugarSurfaceView.getRenderMode() != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
        mSugarSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Sleeping bodies do not respond to gravity, so they are woken when sideways gravity
        // starts.
        awakeSugar();
      }
      mWorldGravity.y = GRAVITY / 2;
      if (xGravity < 0) {
        mWorldGravity.x = GRAVITY;
      } else {
        mWorldGravity.x = -GRAVITY;
      }
    }
  }

  /**
   * Small cubes get a quarter of the vertical impulse. The loop stops at the first cube without a
   * body, and applying the impulse at the centre adds no spin.
   */
  public void shakeUp(Vec2 impulse) {
    synchronized (mLock) {
      for (BaseObj object : mObjects) {
        Vec2 objectImpulse = impulse;
        if (object.getHeight() / PPM == SIZE_SMALL_SUGAR) {
          objectImpulse = new Vec2(impulse.x, impulse.y / 4);
        }
        Body b = object.getBody();
        if (null == b) {
          break;
        }
        b.applyLinearImpulse(objectImpulse, b.getWorldCenter());
      }
    }
  }

  /**
   * Wakes every built cube so a gravity change takes effect at once.
   */
  public void awakeSugar() {
    synchronized (mLock) {
      for (BaseObj object : mObjects) {
        // A cube whose body the next frame builds starts awake.
        if (object.getBody() != null) {
          object.getBody().setAwake(true);
        }
      }
    }
  }

  /**
   * The ground lies at y=0, and the ceiling and walls reach 2*mHeight to enclose the spawn band.
   * These bodies are not in mObjects, so they are never drawn.
   */
  private void initGroundAndWalls() {
    BaseObj ground = new BaseObj(mWidth, 0, 0, 0, BodyType.STATIC, new int[]{0});
    ground.createPhysicObj(sWorld, BaseObj.ObjectType.GROUND);

    BaseObj ceiling = new BaseObj(mWidth, 0, 0, mHeight * 2, BodyType.STATIC, new int[]{0});
    ceiling.createPhysicObj(sWorld, BaseObj.ObjectType.CEIL);

    BaseObj leftWall = new BaseObj(0, mHeight * 2, 0, 0, BodyType.STATIC, new int[]{0});
    leftWall.createPhysicObj(sWorld, BaseObj.ObjectType.LEFT_WALL);

    BaseObj rightWall = new BaseObj(0, mHeight * 2, mWidth, 0, BodyType.STATIC, new int[]{0});
    rightWall.createPhysicObj(sWorld, BaseObj.ObjectType.RIGHT_WALL);
  }

  /**
   * Spawns cubes at x in [0, mWidth) and y in [mHeight, 2*mHeight) px, above the view and below
   * the ceiling; a zero size makes nextInt throw.
   */
  private synchronized void initSugar() {
    Random r = new Random();
    int initialBigSugarCount = Math.min(mBigSugarCount, MAX_BIG_SUGAR_CUBES);
    for (int i = 0; i < initialBigSugarCount; i++) {
      mObjects.add(new BaseObj(SIZE_LARGE_SUGAR, SIZE_LARGE_SUGAR, r.nextInt(mWidth), r.nextInt(mHeight) + mHeight, BodyType.DYNAMIC, textures));
    }
    for (int i = 0; i < mSmallSugarCount; i++) {
      mObjects.add(new BaseObj(SIZE_SMALL_SUGAR, SIZE_SMALL_SUGAR, r.nextInt(mWidth), r.nextInt(mHeight) + mHeight, BodyType.DYNAMIC, textures));
    }
  }

  @Override
  public void beginContact(Contact contact) {
    // Fires on static ground contact whatever the sounds preference; every body's user data is set
    // in createPhysicObj.
    if (contact.getFixtureA().getBody().getType() == BodyType.STATIC || contact.getFixtureB().getBody().getType() == BodyType.STATIC) {
      if (contact.getFixtureA().getBody().getUserData().equals(BaseObj.ObjectType.GROUND) || contact.getFixtureB().getBody().getUserData().equals(BaseObj.ObjectType.GROUND)) {
        if (!mSoundAlreadyPlayed) {
          mSoundAlreadyPlayed = true;
          mSugarCollisionListener.onSugarCollideWithGround();
        }
      }
    }
  }

  /**
   * ContactListener requires these; no other contact event is handled.
   */
  @Override
  public void endContact(Contact contact) {

  }

  @Override
  public void preSolve(Contact contact, Manifold oldManifold) {

  }

  @Override
  public void postSolve(Contact contact, ContactImpulse impulse) {
  }
}
