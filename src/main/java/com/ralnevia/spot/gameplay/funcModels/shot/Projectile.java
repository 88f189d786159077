/*
 * Models one bullet flying in a straight line from a start point at a given angle. setAngle splits
 * the angle into a quadrant and an angle within that quadrant. Each draw call first moves the
 * bullet one step, then paints its spinning bitmap centred on the new point, then checks whether
 * it left the screen or reached a marker and reports that to the ShotListener. The listener may
 * remove the bullet during that check.
 */
package com.ralnevia.spot.gameplay.funcModels.shot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.entity.marker.MarkerBean;

import java.util.ArrayList;

/**
 * 子弹
 */
public class Projectile {
    public float startX;
    public float startY;
    public float currentX;
    public float currentY;
    /**
     * Pixels moved along the heading on each draw call.
     */
    public int speed = 50;
    public float screenWidth; //屏幕宽
    public float screenHeight; //屏幕高
    protected Bitmap bitmap;
    private int halfWidth, halfHeight;
    private float angle; //子弹角度
    //坐标偏移量
    private float offset = 0;
    //方向 0 右上， 1 左上， 2 左下， 3 右下
    private int direction;
    //子弹旋转角度
    private float rotation;
    //方向角度的弧度值
    private float radians;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private ShotListener listener;

    private ArrayList<MarkerBean> markers;

    /**
     * 构造
     *
     * @param context  上下文
     * @param bitmap   子弹图片
     * @param x        射击源x
     * @param y        射击源y
     * @param angle    射击角度
     * @param listener 监听
     * @param markers  标记
     */
    public Projectile(Context context, Bitmap bitmap, float x, float y, float angle, ShotListener listener, ArrayList<MarkerBean> markers) {
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);

        // Screen bounds are copied once here, so the bounds test uses the size known when the shot
        // was created.
        this.screenWidth = MyApplication.screenWidth;
        this.screenHeight = MyApplication.screenHeight;

        this.bitmap = bitmap;
        // bitmap must be non-null; the half sizes centre the image on the current point and widen
        // the hit radius, and integer division drops the half pixel of an odd size.
        halfWidth = bitmap.getWidth() / 2;
        halfHeight = bitmap.getHeight() / 2;
        startX = x;
        currentX = x;
        startY = y;
        currentY = y;
        setAngle(angle);
        this.listener = listener;
        this.markers = markers;

        Log.e("Shot", "Shot:发射角度为：" + angle);
    }

    /**
     * 设置射击角度，并计算方向和象限内的弧度
     *
     * @param angle 射击角度
     */
    public void setAngle(float angle) {
        //0：右上、1：左上、2：左下、3：右下
        this.direction = ((int) angle) / 90;

        this.angle = angle;
        // The angle within the quadrant, measured from that quadrant's starting axis; e.g. 135
        // gives direction 1 and 45, which becomes about 0.785 rad below.
        radians = this.angle % 90;

        Log.e("Shot", "updateData: mAngle = " + radians);

        //角度转弧度
        radians = (float) (radians * 0.017453292519943295);


    }

    /**
     * 绘制子弹
     *
     * @param canvas 画布
     */
    public void draw(Canvas canvas) {
        // Moving before painting means even the first frame shows the bullet one step away from
        // its start.
        move();//移动子弹
        // The matrix is reused every frame, so it is reset; rotating about the bitmap centre
        // before translating keeps the spin centred on the bullet, while the reverse order would
        // rotate it around another point.
        matrix.reset();

        //旋转
        matrix.postRotate(rotation, halfWidth, halfHeight);
        //平移的位置
        matrix.postTranslate(currentX - halfWidth, currentY - halfHeight);

        Log.e("Shot", "draw: " + currentX + " mCuurentY = " + currentY);

        canvas.drawBitmap(bitmap, matrix, paint);
        checkHits();//检测是否击中目标
    }

    /**
     * 重新设置子弹的位置
     */
    public void move() {
        // Quadrants 0 and 2 measure from the horizontal and 1 and 3 from the vertical, and screen
        // y grows downward, so moving up subtracts. E.g. angle 30: x += 50·cos30 ≈ 43.3 and y -=
        // 50·sin30 = 25. Any direction other than 0 to 2, such as 4 from an angle of 360, takes
        // the last branch.
        if (direction == 0) {
            //向右上发射
            currentX += speed * Math.cos(radians);
            currentY -= speed * Math.sin(radians);
        } else if (direction == 1) {
            //向左上发射
            currentX -= speed * Math.sin(radians);
            currentY -= speed * Math.cos(radians);
        } else if (direction == 2) {
            //向左下发射
            currentX -= speed * Math.cos(radians);
            currentY += speed * Math.sin(radians);
        } else {
            //向右下发射
            currentX += speed * Math.sin(radians);
            currentY += speed * Math.cos(radians);

        }
        //让图片旋转
        rotation = (rotation + 10) % 360;
    }

    /**
     * 判断子弹是否发射到边界或击中目标
     */
    private void checkHits() {

        // A miss returns at once, so one frame never reports both a miss and a hit.
        if (currentY > screenHeight || currentY < 0 || currentX < 0 || currentX > screenWidth) {
            if (listener != null) {
                listener.onShotMissed(this);
            }
            return;
        }
        // Only the first marker in list order that is within reach is reported; markers must be
        // non-null whenever the bullet is still on screen.
        for (int i = 0; i < markers.size(); i++) {
            MarkerBean marker = markers.get(i);
            float[] floats = marker.getFloats();
            float distance = (float) Math.sqrt(Math.pow((currentX - floats[0]), 2) + Math.pow((currentY - floats[1]), 2));
            // floats holds the marker centre x, y and a radius, and a hit needs the centre
            // distance to be within that radius plus half the bitmap height. E.g. centre
            // (100,100), radius 40, halfHeight 10: a bullet at (130,140) is 50 away and hits.
            if (distance <= floats[2] + halfHeight) {
                if (listener != null) {
                    listener.onShotHit(this, marker);
                }
                break;
            }
        }
    }
}
