/*
 * Plays a frame animation on an ImageView from raw resources named with a fixed prefix plus a
 * running number. Each step is a one-shot Timer task that posts to a Handler. On the Handler's
 * thread the frame is decoded and shown, the index advances, and the next step is scheduled, so
 * the chain continues itself until it ends or loops. When the frames run out, a looping animation
 * restarts from its start index. Otherwise it stops on the last frame and sends message 2 to the
 * optional end Handler.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: ImageViewAnimationUtil
 * @Description: 通过ImageView进行动画处理
 * 
 */
public class ImageViewAnimationUtil {

    private Context context;
    private ImageView imageview;
    private String name;
    private int size, startIndex;
    private Timer timer;
    private int index;
    private boolean isCycle;
    private int time;
    private boolean destroyed;
    private TimerTask timerTask;

    private Handler endHandler;

    /**
     * 初始化
     * 
     * @param context
     *            上下文
     * @param imageview
     *            ImageView
     * @param name
     *            图片前置名，例如down1,down2,down3---前置名down
     * @param size
     *            图片个数
     * @param isCycle
     *            是否循环播放
     * @param time
     *            一个动画播放完需要的时间
     */
    public ImageViewAnimationUtil(Context context, ImageView imageview, String name,
            int size, boolean isCycle, int time) {
        // This constructor leaves index and startIndex at 0 and endHandler null, so the first frame
        // is name + "0" and no end message is sent.
        this.context = context;
        this.imageview = imageview;
        this.name = name;
        this.size = size;
        this.isCycle = isCycle;
        this.time = time;
    }

    /**
     * 
     * @Description: 构造函数
     * @param context
     *            上下文
     * @param imageview
     *            ImageView对象
     * @param name
     *            资源前置名（如3张图片命名为 down1,down2,down3，前置名为down）
     * @param index
     *            开始播放位置的图片
     * @param size
     *            图片数量
     * @param isCycle
     *            动画是否循环播放
     * @param time
     *            一个动画播放完需要的时间
     * @param endHandler
     *            动画结束时接收通知的Handler
     */
    public ImageViewAnimationUtil(Context context, ImageView imageview, String name, int index,
            int size, boolean isCycle, int time, Handler endHandler) {
        // The start index is kept apart from the running index so that a looping animation can
        // rewind to it.
        this.endHandler = endHandler;
        this.startIndex = index;
        this.index = index;
        this.context = context;
        this.imageview = imageview;
        this.name = name;
        this.size = size;
        this.isCycle = isCycle;
        this.time = time;
    }

    /**
     * 启动动画,两帧动画需要的时间
     * 
     * @param delay
     */
    public void startAnimation(long delay) {
        // stopAnimation nulls both timer and task, so a fresh Timer and task are made on every
        // call. A cancelled Timer cannot schedule again.
        stopAnimation();// 先停止之前的定时
        if (!destroyed) {
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // The task runs on the Timer's thread, so it only posts a message, and the
                        // frame change happens on the Handler's thread.
                        handler.sendEmptyMessage(0);
                    }
                };
            }
            // It is a single run, not a repeating schedule; each frame schedules the next from
            // handleMessage.
            timer.schedule(timerTask, delay);
        }
    }

    /**
     * 摧毁动画处理
     */
    public void destroyAnimation() {
        // Nothing clears destroyed, so startAnimation does nothing after this call.
        destroyed = true;
        stopAnimation();
        // The index is reset to 0 rather than to the start index.
        index = 0;
    }

    //停止动画处理
    private void stopAnimation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 设置图片
     * 
     * @param path
     *            图片名称
     */
    private void setImage(String path) {
        imageview.setImageBitmap(getRawBitmap(context, path));
    }

    //根据图片名称获取图片
    public Bitmap getRawBitmap(Context context, String path) {
        Bitmap bitmap = null;
        // getIdentifier returns 0 when no raw resource has that name. The result is then null, and
        // setImageBitmap clears the view.
        int imgId = context.getResources().getIdentifier(path, "raw", context.getPackageName());
        if (imgId == 0)
            bitmap = null;
        else {
            InputStream is = context.getResources().openRawResource(imgId);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            try {
                // The whole resource is read into memory first and then decoded from the byte
                // array.
                byte[] bytes = getBytes(is);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 将InputStream转换成byte数组
     */
    private byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        byte buffer[] = new byte[1024];
        // read returns -1 at end of stream, and each chunk of up to 1024 bytes is copied to the
        // buffer.
        while ((len = is.read(buffer, 0, 1024)) != -1) {
            baos.write(buffer, 0, len);
            baos.flush();
        }
        return baos.toByteArray();
    }

    /**
     * This Handler is created without a Looper argument, so it binds to the thread that constructs
     * this object, normally the UI thread that owns the ImageView.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The test is inclusive, so frames run from the current index up to size. With start
            // index 1 and size 3, it shows name1, name2 and name3, then takes the end branch on
            // the fourth message.
            if (index <= size) {
                String path = name + index;
                
                setImage(path);
                index++;
                // The delay is integer division of the full cycle time by size. For example, 1000
                // ms over 3 frames gives 333 ms per frame.
                startAnimation(time / size);
            } else if (isCycle) {
                // On a loop, the index is rewound and the next step shows the start frame with no
                // frame gap skipped.
                index = startIndex;
                startAnimation(time / size);
            } else {//继续停留在最后播放的图片
                stopAnimation();
                if (endHandler != null) {
                    endHandler.sendEmptyMessage(2);
                }
            }
        }
    };
}
