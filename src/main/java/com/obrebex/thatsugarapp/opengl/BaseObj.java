/*
 * Pairs a textured rectangle with a lazily built JBox2D body. The constructor takes sizes in
 * metres, scales them to pixels with the renderer's PPM, and fills direct vertex and texture
 * buffers centred on the origin. The renderer then calls createPhysicObj, which builds the body on
 * its first call and does nothing after that. draw places the quad at the body's position
 * converted to pixels, rotates it by the body's angle and renders it, so nothing appears until a
 * body exists. Both position conversions go through the renderer's single shared vector, so each
 * result is read at once.
 */
package com.obrebex.thatsugarapp.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class BaseObj {

  public enum ObjectType {
    LEFT_WALL,
    RIGHT_WALL,
    CEIL,
    GROUND,
    DYNAMIC
  }

  /**
   * Corner pairs in pixels, ordered (-,-), (-,+), (+,-), (+,+) so a four-vertex triangle strip
   * covers the rectangle.
   */
  private float vertices[] = new float[8];
  /**
   * Texture coordinates in the same corner order: bottom vertices take v=1 and top vertices take
   * v=0.
   */
  private float texture[] = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};
  private FloatBuffer vertBuffer;
  private FloatBuffer textureBuffer;
  private Body body;
  private float width;
  private float height;
  private int initialX;
  private int initialY;
  private BodyType type;
  /**
   * Holds the caller's array, not a copy, so a texture id written into slot 0 later is the one
   * bound at draw time.
   */
  private int[] textures = new int[1];

  /**
   * PPM must already be set by a SugarRenderer, since it scales the size here; with a PPM of 32, a
   * 1.5 m cube becomes 48 px. x and y are the body's starting centre in pixels.
   */
  public BaseObj(float width, float height, int x, int y, BodyType type, int[] texId) {
    this.width = width * SugarRenderer.getPPM();
    this.height = height * SugarRenderer.getPPM();
    textures = texId;
    initialY = y;
    initialX = x;
    this.type = type;
    refreshVertices();
  }

  private void refreshVertices() {
    vertices[0] = width * -0.5f;
    vertices[1] = height * -0.5f;
    vertices[2] = width * -0.5f;
    vertices[3] = height * 0.5f;
    vertices[4] = width * 0.5f;
    vertices[5] = height * -0.5f;
    vertices[6] = width * 0.5f;
    vertices[7] = height * 0.5f;
    // GL pointer calls need direct buffers in native byte order, at 4 bytes per float; position(0)
    // makes GL read from the first value.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    vertBuffer = byteBuffer.asFloatBuffer();
    vertBuffer.put(vertices);
    vertBuffer.position(0);
    byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    textureBuffer = byteBuffer.asFloatBuffer();
    textureBuffer.put(texture);
    textureBuffer.position(0);
  }

  public void createPhysicObj(World w, ObjectType objectType) {
    // The null check lets the renderer call this every frame, and only new cubes get bodies.
    if (null == body) {
      BodyDef boxDef = new BodyDef();
      boxDef.position = SugarRenderer.screenToWorld(new Vec2(initialX, initialY));
      boxDef.type = type;
      PolygonShape shape = new PolygonShape();

      Vec2[] verts = new Vec2[vertices.length / 2];
      int vertIndex = 0;
      for (int i = 0; i < vertices.length; i += 2) {
        verts[vertIndex] = new Vec2(vertices[i], vertices[i + 1]);
        vertIndex++;
      }
      shape.set(verts, verts.length);
      if (type == BodyType.DYNAMIC) {
        // Half-extents go back to metres, so 48 px at a PPM of 32 gives 0.75 m.
        shape.setAsBox(width / SugarRenderer.getPPM() / 2.0f, height / SugarRenderer.getPPM() / 2.0f);
        boxDef.angle = new Random().nextInt(360);
      } else {
        // Static bounds are flat boxes: a zero width gives a vertical edge, anything else a
        // horizontal edge of zero thickness.
        if (width != 0) {
          shape.setAsBox(width, 0);
        } else {
          shape.setAsBox(0, height);
        }
      }
      body = w.createBody(boxDef);
      // The type tag stored here is what beginContact compares against GROUND.
      body.setUserData(objectType);
      FixtureDef boxFixture = new FixtureDef();
      boxFixture.density = 1.0f;
      boxFixture.shape = shape;
      boxFixture.friction = 0.6f;
      boxFixture.restitution = 0.1f;
      body.createFixture(boxFixture);
    }
  }

  public void draw(GL10 gl) {
    // Cubes queued in SugarRenderer before their first frame have no body yet and are skipped.
    if (body != null) {
      gl.glPushMatrix();
      // The shared conversion vector is read immediately, before any other conversion can
      // overwrite it.
      Vec2 position = SugarRenderer.worldToScreen(body.getPosition());
      gl.glTranslatef(position.x, position.y, 0.0f);
      // Box2D angles are in radians, and glRotatef expects degrees.
      float degrees = (float) Math.toDegrees(body.getAngle());
      gl.glRotatef(degrees, 0, 0, 1);

      gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glFrontFace(GL10.GL_CW);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
      // Four vertices in the strip give two triangles.
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 2);
      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      // Popping restores the modelview matrix so the next object's translate starts from identity.
      gl.glPopMatrix();
    }
  }

  public Body getBody() {
    return body;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public float getHeight() {
    return height;
  }

  public void setHeight(float height) {
    this.height = height;
  }
}
