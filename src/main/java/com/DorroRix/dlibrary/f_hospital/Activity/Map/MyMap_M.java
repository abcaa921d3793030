/*
 * Shows a floor-map image for a route between two points passed in the launching Intent, and lets
 * the user pan and pinch-zoom it. init reads the start and end from the Intent and runs NavCalc.
 * It stores each result's point list in allPointArrayList and that result's floor in
 * allPointfloornum at the same index. DrawMap and DrawMaps load the floor image from a zip into
 * bmp and paint a copy: onDraws draws route lines and markers, while onDraw draws only the end
 * marker. The up and down buttons step floorss through the results and redraw. onTouch edits
 * matrix, and CheckView swaps between the _M and _H image sets when the scale leaves 0.5 to 2.0.
 * floor, floorss, type, matrix and bmp are shared state that all of these read and rewrite.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Map.C_NavResult;
import com.dorrorix.dlibrary.Bean.Map.C_Path;
import com.dorrorix.dlibrary.Bean.Map.C_Point;
import com.dorrorix.dlibrary.Bean.Map.NavCalc;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

import java.io.File;
import java.util.ArrayList;

public class MyMap_M extends Activity implements View.OnTouchListener {
    private ImageView back;
    DisplayMetrics dm;
    /**
     * Lower scale bound checked only while zooming: at type 0 the matrix is clamped to it, at type
     * 1 the view falls back to the _M image set.
     */
    float minScaleR = 0.5f; // 最小缩放比例
    /**
     * Upper scale bound: at type 0 the view switches to the _H image set, at type 1 savedMatrix is
     * restored.
     */
    static final float MAX_SCALE = 2.0f;// 最大缩放比例
    static final int NONE = 0;// 初始状态
    static final int DRAG = 1;// 拖动
    static final int ZOOM = 2;// 缩放
    /**
     * Gesture state set in onTouch; only ZOOM makes CheckView test the scale, and only DRAG or
     * ZOOM makes ACTION_MOVE change the matrix.
     */
    int mode = NONE;
    /**
     * Touch point at ACTION_DOWN; drag offsets are measured from it and applied to savedMatrix,
     * not added event by event.
     */
    PointF prev = new PointF();
    /**
     * Pinch centre and finger gap at ACTION_POINTER_DOWN; zoom factor is newDist / dist, so
     * fingers moving from 150 px to 300 px apart scale by 2 about mid.
     */
    PointF mid = new PointF();
    float dist = 1f;
    private Hospital_XQ hospital_xq;
    private Bitmap bmp;// 地图
    private ImageView map;// 地图Map
    private Matrix matrix;
    /**
     * Snapshot of matrix at gesture start; each move re-applies the full offset or scale from this
     * snapshot.
     */
    private Matrix savedMatrix;
    private ImageView up;
    private ImageView down;
    private TextView top;
    /**
     * One list of route points per NavCalc result, in result order; index i matches index i of
     * allPointfloornum.
     */
    private ArrayList<ArrayList<C_Point>> allPointArrayList;
    /**
     * Floor of each result, parallel to allPointArrayList; a first value of 0 is handled as "no
     * route found" and disables the floor buttons.
     */
    private ArrayList<Integer> allPointfloornum;
    //右上角楼层
    private int floor;
    //绘图切换楼层下标
    private int floorss;
    //区分图片
    private int type;
    /**
     * Route endpoints resolved in init; EndC_Point also gives the floor and marker position when
     * no route is found.
     */
    private C_Point StarC_Point;
    private C_Point EndC_Point;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        BaseApplication.getIns().addActivity(MyMap_M.this);
        // Must run before the listeners are attached, because it assigns back, up and down.
        init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下一层
                if (allPointfloornum != null && allPointfloornum.size() > 0 && allPointfloornum.get(0) != 0) {
                    String stringFloor = null;
                    floorss++;
                    if (floorss > allPointfloornum.size() - 1) {
                        floorss = allPointfloornum.size() - 1;
                        floor = allPointfloornum.get(floorss);
                    } else {
                        floor = allPointfloornum.get(floorss);
                    }
                    // type picks the image set: floor 3 loads F3_M.png at type 0 and F3_H.png at
                    // type 1.
                    if (type == 0) {
                        stringFloor = "F" + floor + "_M.png";
                    } else if (type == 1) {
                        stringFloor = "F" + floor + "_H.png";
                    }
                    top.setText(floor + "楼");
                    DrawMap(stringFloor);
                }
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上一层
                if (allPointfloornum != null && allPointfloornum.size() > 0 && allPointfloornum.get(0) != 0) {
                    String stringFloor = null;
                    // Mirror of the down button: floorss moves one result back and is clamped at
                    // 0, so the first floor is redrawn when pressed at the start.
                    floorss--;
                    if (floorss < 0) {
                        floorss = 0;
                        floor = allPointfloornum.get(floorss);
                    } else {
                        floor = allPointfloornum.get(floorss);
                    }
                    if (type == 0) {
                        stringFloor = "F" + floor + "_M.png";
                    } else if (type == 1) {
                        stringFloor = "F" + floor + "_H.png";
                    }
                    top.setText(floor + "楼");
                    DrawMap(stringFloor);
                }
            }
        });
    }

    private void init() {
        back = (ImageView) findViewById(R.id.map_m_back);
        top = (TextView) findViewById(R.id.map_m_text);
        map = (ImageView) findViewById(R.id.map_m_img);
        up = (ImageView) findViewById(R.id.map_m_up);
        down = (ImageView) findViewById(R.id.map_m_down);
        // The saved hospital details supply the SP code that DrawMap and DrawMaps use to find the
        // map zip.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, MyMap_M.this);
        allPointArrayList = new ArrayList<>();
        allPointfloornum = new ArrayList<>();
        map.setOnTouchListener(this);
        dm = new DisplayMetrics();
        // Screen size kept in dm for center.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Start on the _M image set; floor 1 stays only until route results replace it.
        type = 0;
        floor = 1;

        //开始多个导航路线
        Intent mapExtras = getIntent();
        int StarNum = mapExtras.getIntExtra("StarNum", 0);
        String StarId = mapExtras.getStringExtra("StarId");
        int EndNum = mapExtras.getIntExtra("EndNum", 0);
        String EndId = mapExtras.getStringExtra("EndId");

        // Each endpoint is looked up from the number and id passed in the Intent; findC_Point
        // takes the floor number in the same slot when route points are resolved below.
        StarC_Point = PublicMethod.findC_Point(StarNum, StarId);
        EndC_Point = PublicMethod.findC_Point(EndNum, EndId);
        // Each NavCalc result is one route segment on a single floor; Integer.valueOf throws if
        // CurFloorNum is not numeric text.
        for (C_NavResult result : new NavCalc().Calc(StarC_Point, EndC_Point)) {
            //得到当前楼层
            int start_Floor = Integer.valueOf(result.CurFloorNum);

            //得到路线
            String navPaths = result.getNavPaths();
            ArrayList<C_Point> pointArrayList = new ArrayList<>();
            if (null != navPaths) {
                // The path is a comma-separated list of point ids, each looked up on this
                // segment's floor, so the list keeps travel order.
                String[] Navpath = navPaths.split(",");
                for (String aNavpath : Navpath) {
                    //得到路线上的点
                    pointArrayList.add(PublicMethod.findC_Point(start_Floor, aNavpath));
                }
            } else {
                // A result without a path shows the end floor with only the end marker, and an
                // empty list is still added so indices stay aligned with allPointfloornum.
                Toast.makeText(this, "未找到指定路径！", Toast.LENGTH_SHORT).show();
                String stringFloor = "F" + EndC_Point.C_FloorNum + "_M.png";
                top.setText(EndC_Point.C_FloorNum + "楼");
                DrawMaps(stringFloor);
            }
            //初始的所有点
            allPointArrayList.add(pointArrayList);
            allPointfloornum.add(start_Floor);

        }
        // The first result decides the opening floor, with floorss 0 pointing at it; if NavCalc
        // returned nothing, no image is drawn here.
        if (allPointfloornum != null && allPointfloornum.size() > 0) {
            floor = allPointfloornum.get(0);
            // Floor 0 counts as a failed route: the end point's floor and the end marker are shown
            // instead.
            if (floor == 0) {
                floor = EndC_Point.C_FloorNum;
                Toast.makeText(this, "未找到指定路径！", Toast.LENGTH_SHORT).show();
                String stringFloor = "F" + EndC_Point.C_FloorNum + "_M.png";
                top.setText(EndC_Point.C_FloorNum + "楼");
                DrawMaps(stringFloor);
            } else {
                floorss = 0;
                String stringFloor = "F" + floor + "_M.png";
                top.setText(floor + "楼");
                DrawMap(stringFloor);
            }
        }
    }

    private void DrawMaps(String stringFloor) {
        // New matrices drop any pan or zoom whenever an image is loaded; onDraw draws bmp through
        // this identity matrix.
        matrix = new Matrix();
        savedMatrix = new Matrix();
        // Every floor image is read by file name from one zip in the MandalaPath folder named
        // after the hospital's SP code.
        String ss = PublicMethod.MandalaPath() + hospital_xq.getSPCode() + "/DorroRix.zip";

        File file = new File(ss);
        if (file.exists()) {
            // The previous source bitmap is recycled before the next loads, so only one floor
            // image is held at a time.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
            System.gc();
            try {
                bmp = PublicMethod.readZipFile(ss, stringFloor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bmp == null) {
                Toast.makeText(this, "地图读取失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The overlay goes onto a new ARGB_8888 bitmap the size of bmp, so route coordinates
            // are image pixels; on-screen scaling comes from the ImageView matrix.
            Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cans = new Canvas(bitmap);
            onDraw(cans);
            map.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, "您的地图被删除，请删除Mandala文件夹后，重新登陆下载！", Toast.LENGTH_SHORT).show();
        }
    }

    private void DrawMap(String stringFloor) {
        matrix = new Matrix();
        savedMatrix = new Matrix();
        String ss = PublicMethod.MandalaPath() + hospital_xq.getSPCode() + "/DorroRix.zip";
        File file = new File(ss);
        if (file.exists()) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
            System.gc();
            try {
                bmp = PublicMethod.readZipFile(ss, stringFloor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bmp == null) {
                Toast.makeText(this, "地图读取失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cans = new Canvas(bitmap);
            // With no segments the plain floor image is shown without an overlay copy.
            if (allPointArrayList != null && allPointArrayList.size() > 0) {
                onDraws(cans);
                map.setImageBitmap(bitmap);
            } else {
                map.setImageBitmap(bmp);
            }
        } else {
            Toast.makeText(this, "您的地图被删除，请删除Mandala文件夹后，重新登陆下载！", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Draws the map, then the end marker 40 px left of and above the end point's X and Y. Its
     * coordinates are not doubled for type 1, unlike those in onDraws. The marker is decoded at
     * inSampleSize 3, a third of its width and height.
     */
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);

        Paint mpaint = new Paint();
        mpaint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        canvas.drawBitmap(bmp, matrix, mpaint);

        Paint paintStart = new Paint();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 3;
        Bitmap bmpStart = BitmapFactory.decodeResource(getResources(), R.mipmap.daoend, opt);
        int startx = EndC_Point.X;
        int starty = EndC_Point.Y;
        startx = startx - 40;
        starty = starty - 40;

        canvas.drawBitmap(bmpStart, startx, starty, paintStart);
    }

    /**
     * Draws every segment whose floor equals the current floor, so several segments on one floor
     * appear together.
     */
    public void onDraws(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);

        // Dash intervals alternate on and off: 1 on, 2 off, 4 on, 8 off, repeating every 15 px,
        // starting 1 px into the pattern.
        float[] f = new float[]{1, 2, 4, 8};
        DashPathEffect effects = new DashPathEffect(f, 1);
        paint.setAntiAlias(true);
        paint.setPathEffect(effects);

        Paint mpaint = new Paint();
        mpaint.setColor(Color.RED);
        canvas.drawBitmap(bmp, matrix, mpaint);

        Paint paintStart = new Paint();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 3;
        //画字
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(30);

        for (int ss = 0; ss < allPointfloornum.size(); ss++) {
            if (allPointfloornum.get(ss) == floor) {
                ArrayList<C_Point> allPoint = new ArrayList<>();
                allPoint = allPointArrayList.get(ss);
                // A one-point segment has nothing to join, so only the start marker is drawn.
                if (1 == allPoint.size()) {
                    C_Point pintss = allPoint.get(0);
                    float startx;
                    float starty;
                    if (type == 1) {
                        // Coordinates are doubled for the _H image set: point (100, 50) is drawn
                        // at (200, 100).
                        startx = pintss.X * 2;
                        starty = pintss.Y * 2;
                    } else {
                        startx = pintss.X;
                        starty = pintss.Y;
                    }
                    Bitmap bmpStart = BitmapFactory.decodeResource(getResources(), R.mipmap.daostart2, opt);
                    startx = startx - 40;
                    starty = starty - 40;
                    canvas.drawBitmap(bmpStart, startx, starty, paintStart);
                } else {
                    //连线
                    for (int i = 0; i < allPoint.size() - 1; i++) {
                        float startx;
                        float starty;
                        float endx;
                        float endy;

                        C_Point pint1 = allPoint.get(i);
                        C_Point pint2 = allPoint.get(i + 1);

                        if (type == 1) {
                            startx = pint1.X * 2;
                            starty = pint1.Y * 2;
                            endx = pint2.X * 2;
                            endy = pint2.Y * 2;
                        } else {
                            startx = pint1.X;
                            starty = pint1.Y;
                            endx = pint2.X;
                            endy = pint2.Y;
                        }
                        // 画起点
                        if (i == 0) {
                            Bitmap bmpStart = BitmapFactory.decodeResource(getResources(), R.mipmap.daostart2, opt);
                            canvas.drawBitmap(bmpStart, startx - 40, starty - 40, paintStart);
                        }
                        // 画终点
                        if (i == allPoint.size() - 2) {
                            Bitmap bmpEnd = BitmapFactory.decodeResource(getResources(), R.mipmap.daoend, opt);
                            canvas.drawBitmap(bmpEnd, endx - 40, endy - 40, paintStart);

                            //需要换乘
                            if (pint2.C_PointType.equals("lift")) {
                                if (allPointfloornum.size() > 1
                                        && floorss < allPointfloornum.size() - 1) {
                                    //请换乘至floor+1楼
                                    canvas.drawText("请到" + String.valueOf(allPointfloornum.get(floorss + 1)) + "楼",
                                            startx, starty + 30, textPaint);
                                }
                            }
                        }
                        //进行之间的处理 寻找Path
                        for (C_Path pathss : pint1.Paths) {
                            if (!pathss.C_Point_ID_End.equals(pint2.C_PointID)) {
                                continue;
                            }
                            // 经拐点依次连线，拐点与两端同样按图片比例放大
                            float k = type == 1 ? 2 : 1;
                            for (C_Point ppii : pathss.PointList) {
                                canvas.drawLine(startx, starty, ppii.X * k, ppii.Y * k, paint);
                                startx = ppii.X * k;
                                starty = ppii.Y * k;
                            }
                            // Closes the line at the pair's end point; start (0, 0), bend (0, 10)
                            // and end (5, 10) give two segments.
                            canvas.drawLine(startx, starty, endx, endy, paint);
                            break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so second-finger events match ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; a remaining finger does not drag until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                savedMatrix.set(matrix);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 px apart, which keeps the
                // divisor in newDist / dist away from tiny values.
                dist = spacing(event);
                if (spacing(event) > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float tScale = newDist / dist;
                        matrix.postScale(tScale, tScale, mid.x, mid.y);
                    }
                }
                break;
        }
        // The matrix is applied after every event; CheckView may then load a different image and
        // reset the matrix.
        map.setImageMatrix(matrix);
        CheckView();
        return true;
    }

    /**
     * 限制最大最小缩放比例，超出范围时切换地图图片
     */
    private void CheckView() {
        // p[0] is the x scale entry of the matrix, which is the horizontal zoom since no rotation
        // is applied here.
        float p[] = new float[9];
        matrix.getValues(p);
        if (mode == ZOOM) {
            if (p[0] < minScaleR) {
                if (type == 0) {
                    // setScale replaces the whole matrix, so the translation also returns to 0.
                    matrix.setScale(minScaleR, minScaleR);
                } else if (type == 1) {
                    // Loading the _M image resets the matrix in DrawMap, so zooming continues from
                    // scale 1 on the smaller image set.
                    type = 0;
                    String stringFloor = "F" + floor + "_M.png";
                    top.setText(floor + "楼");
                    DrawMap(stringFloor);
                }
            }
            if (p[0] > MAX_SCALE) {
                if (type == 1) {
                    // Restoring the snapshot undoes the zoom made so far in this gesture.
                    matrix.set(savedMatrix);
                } else if (type == 0) {
                    type = 1;
                    String stringFloor = "F" + floor + "_H.png";
                    top.setText(floor + "楼");
                    DrawMap(stringFloor);
                }
            }
        }
    }

    /**
     * Centres the image on both axes.
     */
    private void center() {
        center(true, true);
    }

    /**
     * 横向、纵向居中
     */
    protected void center(boolean horizontal, boolean vertical) {
        // A copy of the matrix maps the image bounds to screen space; only the final postTranslate
        // changes matrix.
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bmp.getWidth(), bmp
                .getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int screenHeight = dm.heightPixels;
            // A smaller image is centred: screen height 1920, image height 1000 and top 100 give
            // deltaY = 460 - 100 = 360; a larger one has the gap at its edge closed.
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = map.getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int screenWidth = dm.widthPixels;
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Straight-line distance between the first two pointers; it needs two pointers, which holds on
     * ACTION_POINTER_DOWN and in ZOOM mode.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets point to the average of the first two pointers' positions.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
