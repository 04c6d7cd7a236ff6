/*
 * Shows a photo decoded from a file path passed in the launching intent, and lets the user pan,
 * pinch-zoom, double-tap to reset and swipe sideways through a list of other file paths. onCreate
 * reads the extras, decodes the first bitmap, then calls setupZoom and setupBackButton. setupZoom
 * installs a touch listener whose switch tracks a gesture mode, a saved matrix and a working
 * matrix, and writes the working matrix to the view after every event. State that lasts across
 * events lives in activity fields (isTransformed, position, tap times and count, matrixValues) and
 * in the listener's own fields.
 */
package com.sylato;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewerActivity extends BaseActivity
{
    PhotoView photoView;
    PhotoViewAttacher photoViewAttacher;
    
    private String filename;
    private ProgressOverlay progressDialog;
    /**
     * True once a second finger has gone down; while true, moves pan or scale the image and
     * sideways swipes don't change photos. A double tap or a photo change clears it.
     */
    private boolean isTransformed=false;
    
    /**
     * Index into imagePaths of the photo shown; a swipe wraps it at both ends.
     */
    private int position;
    private long firstTapTime;
    private long secondTapTime;
    
    /**
     * Counts downs inside the 300 ms window that starts at firstTapTime.
     */
    private int tapCount;
    private float initialTouchX=0;
    private float initialTouchY=0;
    
    private float initialPinchDistance=0;
    private float initialPinchScale=0;
    /**
     * Receives Matrix.getValues after each pinch step. Only index 0, the horizontal scale, is
     * read, to keep zoom between 0.2 and 10.
     */
    final float[] matrixValues = {1f, 0, 0, 0, -1f, 120, 0, 0, 1f};
    private ArrayList imagePaths;
    private Matrix matrix=null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
        setContentView(com.velbevo.ysee.R.layout.photo_snapshot);
        setTitle(R.string.TuPianChaKan);
        Bundle bundle =  getIntent().getExtras();
        imagePaths =  bundle.getParcelableArrayList("list");
        
        position =  bundle.getInt("position");
        
        filename = getIntent().getExtras().getString("filename");
        // On a missing filename the activity stays open with the message, and no image, touch
        // handling or back button is set up.
        if (filename == null)
        {
            getHelper().showMessage(com.velbevo.ysee.R.string.WuFaChaKanGaiTuP);
            return;
        }
        photoView = (PhotoView) findViewById(R.id.iv_photo); 
        new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
        .showImageOnLoading(com.velbevo.ysee.R.drawable.home_pics_defualt)  
        .showImageForEmptyUri(com.velbevo.ysee.R.drawable.home_pics_defualt) 
        .showImageOnFail(com.velbevo.ysee.R.drawable.home_pics_defualt) 
        .cacheInMemory()  
        .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        
        progressDialog = new ProgressOverlay(PhotoViewerActivity.this);
        
        // The first image comes from filename, not from imagePaths at position.
        photoView.setImageBitmap(BitmapFactory.decodeFile(filename));
            setupZoom();

        setupBackButton();
    }
    
    private ImageView backImage;

	private void setupBackButton() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		// The whole left_ll area, not only the back image, closes the viewer.
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    
    @SuppressWarnings("deprecation")
    public void setupZoom()
    {
        progressDialog.hide();
        photoViewAttacher = new PhotoViewAttacher(photoView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener());
        // This listener is set on photoView after the attacher is created, so it is the one the
        // view calls on touch.
        photoView.setOnTouchListener(new View.OnTouchListener()
		{

            //记录屏幕比例
			private Matrix displayMatrix = photoView.getDisplayMatrix();
			//记录当前图片以显示后的Matrix值
			private Matrix savedMatrix = new Matrix();
			
			private PointF startPoint = new PointF();	
			private Matrix workingMatrix = new Matrix();
			

             // 模式（0:无触，1:单点触，2:多点触，3:双击）
            private int mode = 0;
            //触点多点之间的中心点
            private PointF midPoint; 
            //手势缩小开始
            private float oldDist;			
            @Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK)
				{ // 按下 设置模式为单点触摸
				case MotionEvent.ACTION_DOWN:
				{
					AppLog.logVerboseAt("mode","ACTION_DOWN mode =" + mode+"defaultMatrix =currentMatrix  =" + (displayMatrix == savedMatrix));
					//判断第一次点击是否在300ms内有第2次点击双击事件，firstTapTime记录第一次触发的时间
					if(firstTapTime!=0&&System.currentTimeMillis() - firstTapTime > 300){
						tapCount = 0;
					}
					
					// Example: a down at 1000 ms gives tapCount 1 and firstTapTime 1000. A down at
					// 1200 ms is within 300 ms, so tapCount becomes 2 and the double-tap branch
					// runs. A down at 1500 ms would first reset tapCount to 0. tapCount is not
					// reset after a double tap, so a third quick down counts as 3 and takes
					// neither branch.
					tapCount++;
					
					if (tapCount == 1)
					{
		            	firstTapTime = System.currentTimeMillis();
		            }
					else if(tapCount == 2)
					{
		            		secondTapTime = System.currentTimeMillis();
						// Check if double-tap occurred within 300ms
		            		if(secondTapTime - firstTapTime < 300){
		            			AppLog.logVerboseAt("IOTCameraptz", "实现双机事件");
		            			mode =3;
		            			workingMatrix.set(displayMatrix);
			            		isTransformed = false;
		            			// Leaving here skips saving startPoint and savedMatrix; mode 3
		            			// makes ACTION_UP restore displayMatrix.
		            			break;
		            		}
		            }
					// Until a pinch has happened, each touch starts from displayMatrix, so
					// one-finger drags don't move the image.
					if(!isTransformed){
						workingMatrix.set(displayMatrix);
					}
					mode = 1;
					// 记录开始触点
					savedMatrix.set(photoView.getImageMatrix());
					startPoint.set(event.getX(), event.getY());
				}
					break;
				// 次点按下
				case MotionEvent.ACTION_POINTER_DOWN:
					AppLog.logVerboseAt("mode"," ACTION_POINTER_DOWN mode =" + mode+"defaultMatrix =currentMatrix  =" + (displayMatrix == savedMatrix));
					mode = 2;
					// 获取两点间距离
					oldDist = spacing(event);
					// 获取中心点
					midPoint = midPoint(event);					
					// 记录当前图片的Matrix
					savedMatrix.set(photoView.getImageMatrix());
					// Enables the ACTION_MOVE handling and blocks the photo swipe in ACTION_UP.
					isTransformed = true;
					break;
				case MotionEvent.ACTION_UP:
					AppLog.logVerboseAt("mode","ACTION_UP mode =" + mode+"defaultMatrix =currentMatrix  =" + (displayMatrix == savedMatrix));
					// 抬起 无触点
					if(mode==3){
						//双机 图片重置为加载时的大小
						workingMatrix.set(displayMatrix);
					}else if(mode == 2 || mode == 1){
						// 记录当前图片的Matrix
						savedMatrix.set(photoView.getImageMatrix());
					}
					// Example: with three paths at position 2, lifting 150 px left of startPoint
					// (deltaX -150) moves to 3, which wraps to 0. A move under 100 px either way
					// changes nothing. Paths are cast to String, so the list must hold strings.
					if(imagePaths!=null&&imagePaths.size()>0&&!isTransformed){
						//前后 滑动
		                float deltaX = event.getX() - startPoint.x;

		                if (deltaX < -100 ) {
		                    // Fling to the left
		                	position++;
		                	if(position>imagePaths.size()-1){
		                		position = 0;
		                	}
		                	imagePaths.get(position);
		                	photoView.setImageBitmap(BitmapFactory.decodeFile((String) imagePaths.get(position)));
		                	workingMatrix.set(displayMatrix);
		            		isTransformed = false;
		                }
		                else if (deltaX > 100) {
		                    // Fling to the right
		                	position--;
		                	if(position<0){
		                		position = imagePaths.size()-1;
		                	}
		                	photoView.setImageBitmap(BitmapFactory.decodeFile((String) imagePaths.get(position)));
		                	workingMatrix.set(displayMatrix);
		            		isTransformed = false;
		                }
					}
				// ACTION_UP has no break, so it runs on into this case and mode also returns to 0.
				case MotionEvent.ACTION_POINTER_UP:
					// 次点离开
					mode = 0;
					break;				
				// 触点移动动作
				case MotionEvent.ACTION_MOVE:
					AppLog.logVerboseAt("mode","ACTION_MOVE mode =" + mode+"defaultMatrix =currentMatrix  =" + (displayMatrix == savedMatrix));
					// Moves do nothing until a pinch sets isTransformed. After that, a one-finger
					// move pans savedMatrix by the total offset since the down, not by the last
					// step.
					if(isTransformed){
						if (mode == 1)
						{ 
							// 单点触摸 移动操作			
							float xMove = event.getX() - startPoint.x;
							float yMove = event.getY() - startPoint.y;
							workingMatrix.set(savedMatrix);
							workingMatrix.postTranslate(xMove, yMove);
			            	isTransformed = true;
							
						}
						else if (mode == 2)
						{
							// Current finger spacing over the spacing at the second finger's down,
							// e.g. 300 / 200 = 1.5. It is applied to savedMatrix each time, so it
							// does not compound across moves.
							float scale = spacing(event) / oldDist;
							AppLog.logVerboseAt("mode"," ACTION_POINTER_DOWN getValues2 =" +matrixValues[0]+"scale ="+ scale);

							// Inside (0.2, 10) any scale applies. At or above 10 only shrinking
							// (scale < 1) applies, and at or below 0.2 only growing.
							// matrixValues[0] comes from the previous step, so one step can cross
							// a limit.
							if(matrixValues[0] < 10f && matrixValues[0] > 0.2){
								workingMatrix.set(savedMatrix);
								workingMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
								AppLog.logVerboseAt("mode","ACTION_MOVE scale =" + scale);
								workingMatrix.getValues(matrixValues);
								isTransformed = true;
							}else if(matrixValues[0] >= 10f && scale < 1){
								workingMatrix.set(savedMatrix);
								workingMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
								AppLog.logVerboseAt("mode","ACTION_MOVE scale =" + scale);
								workingMatrix.getValues(matrixValues);
							} else if(matrixValues[0] <= 0.2 && scale > 1){
								workingMatrix.set(savedMatrix);
								workingMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
								AppLog.logVerboseAt("mode","ACTION_MOVE scale =" + scale);
								workingMatrix.getValues(matrixValues);
							}
							isTransformed = true;
						}
					}
					
					break;
				}
				
				// Runs after every action, including ones that left workingMatrix unchanged, so
				// the view always shows the working matrix.
				photoView.setImageMatrix(workingMatrix);
				//解决bug:如果onTouch监听器的返回值为false的话就不会收到后续事件了 
				return true; // indicate event was handled						
				
			}
            
            
            // 触碰两点间距离  
            private float spacing(MotionEvent event) {  
               // Straight-line distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50.
               // The event must carry at least two pointers.
               float x = event.getX(1) - event.getX(0);  
               float y = event.getY(1) - event.getY(0);  
               return (float)Math.sqrt(x * x + y * y);        
            }  
             //取手势中心点  
            private PointF midPoint(MotionEvent event) {          
               // Average of the two pointers' coordinates, used as the pivot for postScale.
               float x = event.getX(1) + event.getX(0);  
               float y = event.getY(1) + event.getY(0);  
               return new PointF(x / 2, y / 2);         
            }
		});
    }


    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
    {
        @Override
        public void onPhotoTap(View view, float x, float y)
        {
        	// x and y arrive as fractions and are shown as percentages, e.g. 0.25 becomes 25.00 %.
        	// A null view shows ID 0.
        	showShortToast(String.format("Photo Tap! X: %.2f %% Y:%.2f %% ID: %d",
                                                           x * 100f,
                                                           y * 100f,
                                                           (view != null ? view
                                                               .getId() : 0)));
        }
    }

	/**
	 * These lifecycle overrides only call through to BaseActivity.
	 */
	@Override
	protected void onResume()
	{
	    super.onResume();
	}

	@Override
	protected void onPause()
	{
	    super.onPause();
	}

	@Override
	protected void onStop()
	{
	    super.onStop();
	}

	@Override
    protected void onDestroy()
    {

        super.onDestroy();
    }
}
