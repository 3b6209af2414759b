/*
 * Runs an image-pick flow for the native side. local_Choose_File_Start keeps the caller's JSON
 * request and then opens a JPEG content picker, either directly or behind a one-item dialog. The
 * host activity must forward its results to OnActivityResult. That method either crops the chosen
 * image to 512x512 into the request's temp_save_image_path, or, on Meizu devices, decodes and
 * saves it here through readStream, getPicFromBytes and saveBitmap. Each finished, failed or
 * cancelled pick writes a success or error flag into the same JSON object, sends it as
 * Local_Choose_File_Result through AndroidNDKHelper, and clears the pending request.
 */
package com.pelnelio.base.tools.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.pelnelio.base.AppActivity;
import com.easyndk.classes.AndroidNDKHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraManager
{
	
	private AppActivity mContext = null;
	public boolean isOpenCameraManger = false;
	/**
	 * The three request codes are consecutive (95165, 95166, 95167), which OnActivityResult relies
	 * on when it claims results with a single range check.
	 */
	public static int Activity_Tag_ChoosePhoto = 95165;
	public static int Activity_Tag_TakePhoto = Activity_Tag_ChoosePhoto+1;
	public static int Activity_Tag_CropPhoto = Activity_Tag_TakePhoto+1;
	/**
	 * Pending pick request from the native side, non-null from local_Choose_File_Start until a
	 * result is sent; it carries temp_save_image_path, want_width and want_height, and gets
	 * success or error written into it before it goes back.
	 */
	private JSONObject m_imagePickerJson;
	
	public CameraManager(AppActivity activity)
	{
		mContext = activity;
	}
	
	
	
	/**
	 * Returns true for a result with one of the three request codes while a pick started by
	 * local_Choose_File_Start is pending, so the caller can stop dispatching; returns false for
	 * results this class does not own.
	 */
	public boolean  OnActivityResult( int requestCode,
		        int resultCode,
		        Intent data )
	{
		if(m_imagePickerJson != null && requestCode >= Activity_Tag_ChoosePhoto && requestCode <= Activity_Tag_CropPhoto)
		{
			// A cancelled or failed picker or crop reports "error" to the native side and ends
			// the pending pick.
			if(Activity.RESULT_OK != resultCode)
			{
				try {
					m_imagePickerJson.put("error","1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				AndroidNDKHelper.SendMessageWithParameters("Local_Choose_File_Result", m_imagePickerJson);
				m_imagePickerJson = null;
				return true;
			}
			ContentResolver resolver = mContext.getContentResolver();
			// Read before branching because every success path ends with an image at this path,
			// written either here by saveBitmap or by the crop activity.
			String savedImagePath = null;
			try {
				savedImagePath = m_imagePickerJson.getString("temp_save_image_path");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On Meizu brand devices a chosen picture skips cropping: its bytes are read, decoded
			// and centre-cropped by saveBitmap, and the result is sent at once.
			if(Build.BRAND.equals("Meizu") && Activity_Tag_ChoosePhoto == requestCode)
			{
				try 
		        {
		        	 Uri originalUri = data.getData();
		        	
					if (originalUri != null) 
	                {
	                    //将原始图片的内容解析成字节数组
	                    byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
	                    // Undecodable data gives a null bitmap, so the calls below throw and the
	                    // catch reports error.
	                    Bitmap  bitmap = getPicFromBytes(mContent, null);
	                    boolean isok = saveBitmap(bitmap, savedImagePath);
	                    bitmap.recycle(); 
	                    m_imagePickerJson.put(isok ? "success" : "error", "1");
	                }
					else
					{
						m_imagePickerJson.put("error", "1");
					}
		        }
		        catch(Exception e)
		        {
		        	try {
						m_imagePickerJson.put("error", "1");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
		            System.out.println(e.getMessage());
		        }
				AndroidNDKHelper.SendMessageWithParameters("Local_Choose_File_Result", m_imagePickerJson);
				m_imagePickerJson = null;
			}
			else
			if(Activity_Tag_TakePhoto == requestCode)
			{
				//调用相机拍照成功
				final Uri fromFile = Uri.fromFile(new File(savedImagePath));
				Uri sourceUri = Uri.fromFile(new File(Environment
	                    .getExternalStorageDirectory(), "tmp_contact_.jpg"));
				// The crop activity writes its 512x512 result straight to savedImagePath, and the
				// request stays pending so the Activity_Tag_CropPhoto result finishes it; the
				// source is tmp_contact_.jpg on external storage, the file the capture intent in
				// local_Choose_File_Start names as its output.
				CropImageIntentBuilder cropIntentBuilder = new CropImageIntentBuilder(512, 512, fromFile);
				cropIntentBuilder.setSourceImage(sourceUri);
				
				mContext.startActivityForResult(cropIntentBuilder.getIntent(mContext), Activity_Tag_CropPhoto);
			}
			else
			if(Activity_Tag_ChoosePhoto == requestCode)
			{
				final Uri fromFile = Uri.fromFile(new File(savedImagePath));
				// Same crop as after a photo, but the source is the content URI the picker
				// returned.
				CropImageIntentBuilder cropIntentBuilder = new CropImageIntentBuilder(512, 512, fromFile);
				cropIntentBuilder.setSourceImage(data.getData());
				
				mContext.startActivityForResult(cropIntentBuilder.getIntent(mContext), Activity_Tag_CropPhoto);
			}
			else if (requestCode == Activity_Tag_TakePhoto) {
				try {
					boolean SDexist = Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED);
					boolean isok = false;
					if (SDexist) {
						try {
							try {
								Uri originalUri = Uri.fromFile(new File(
										Environment.getExternalStorageDirectory(),
										"tmp_contact_.jpg"));
								byte[] mContent = readStream(resolver
										.openInputStream(Uri.parse(originalUri
												.toString())));
								Bitmap bitmap = getPicFromBytes(mContent, null);
								isok = saveBitmap(bitmap, savedImagePath);
								bitmap.recycle();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
						}
					} else {
						Bundle extras = data.getExtras();
						Bitmap mBitmap = (Bitmap) extras.get("data");
						isok = saveBitmap(mBitmap, savedImagePath);
						mBitmap.recycle();
					}
					m_imagePickerJson.put(isok ? "success" : "error", "1");
	
				} catch (Exception e) {
					try {
						m_imagePickerJson.put("error", "1");
					} catch (Exception e1) {  
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
			else
			if(Activity_Tag_CropPhoto == requestCode)
			{
				try {
					// Only reached with RESULT_OK, so the crop output is taken as written; no file
					// check is made here.
					m_imagePickerJson.put("success", "1");
				} catch (Exception e) {
					try {
						m_imagePickerJson.put("error", "1");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					System.out.println(e.getMessage());
				}
				// Sending and clearing the request means later results with these codes return
				// false.
				AndroidNDKHelper.SendMessageWithParameters("Local_Choose_File_Result", m_imagePickerJson);
				m_imagePickerJson = null;
			}
			return true;
		}
	    return false;
	}

	public void local_Choose_File_Start(JSONObject params)
	{
		// Stored before any UI so the dialog's cancel listener and OnActivityResult can report on
		// this request; a new call replaces any pick still pending.
		m_imagePickerJson = params;
		// On this one device model the picker opens without the dialog.
		if(Build.MODEL.equals("GT-I9500"))
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/jpeg");
			mContext.startActivityForResult(intent, Activity_Tag_ChoosePhoto);
			
		}
		else
		{
			// The dialog lists only this item, so tapping it gives which 0 and reaches the default
			// branch, which opens the JPEG content picker.
			CharSequence[] items = { "Photo Lib" };
			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("choose picture")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 1:
								Uri imageUri = Uri.fromFile(new File(Environment
				                        .getExternalStorageDirectory(), "tmp_contact_.jpg"));
				                // 指定照相机拍照存储路径 
								Intent takePictureIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								if (imageUri != null) {
									takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
											imageUri);
								}
								takePictureIntent.putExtra("return-data", true);
								mContext.startActivityForResult(takePictureIntent,
										Activity_Tag_TakePhoto);
								break;
							default:
								
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.setType("image/jpeg");
								mContext.startActivityForResult(
										intent,
										Activity_Tag_ChoosePhoto);
								break;
							}
						}
					}).create();
			dialog.setCancelable(true);
			// Backing out of the dialog ends the pick with error, since no activity result will
			// arrive for it.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface d) {

					Log.d("on cancel listener", "on cancel listernner");
					try {
						if (m_imagePickerJson != null)
							m_imagePickerJson.put("error", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AndroidNDKHelper.SendMessageWithParameters(
							"Local_Choose_File_Result", m_imagePickerJson);
					m_imagePickerJson = null;
				}
			});
			dialog.show();
			
			
		}
	}

    /**
     * Centre-crops the bitmap to the want_width by want_height ratio of the pending request,
     * scales it to that size and writes it to path as JPEG. File I/O failures return false, while
     * JSON or number errors, or a null bitmap, propagate to the caller's catch.
     */
    public boolean saveBitmap(Bitmap bitmap,String path) throws IOException, NumberFormatException, JSONException {  
        File mediaFile = new File(path);
    	try {  
           
            int bitMapWidth = bitmap.getWidth();
            int bitMapHeight = bitmap.getHeight();
            int reqWidth = Integer.valueOf(m_imagePickerJson.getString("want_width"));
            int reqHeight = Integer.valueOf(m_imagePickerJson.getString("want_height"));
            
            Log.d("sss", "Majiang bitMapWidth="+bitMapWidth+" bitMapHeight="+bitMapHeight+" wantWidth="+reqWidth+" wantHeight="+reqHeight);
            
            // A want_width of 0 keeps the bitmap's own size and ratio, so the image is only
            // re-encoded at about its own size.
            if(reqWidth == 0)
            {
            	reqWidth = bitMapWidth;
            	reqHeight = bitMapHeight;
            }
            
            Matrix matrix = new Matrix();   
            
            // Crop to the requested aspect ratio around the centre, then scale to the requested size
            if((1.0*bitMapWidth)/(1.0*bitMapHeight) > ((1.0*reqWidth)/(1.0*reqHeight)) )
            {
            	// Example: a 1000x500 bitmap with a 200x200 request takes this branch (ratio 2 >
            	// 1); theWidthCut is 500 and the scale is 0.4, so the 500x500 centre strip
            	// starting at x 250 becomes 200x200.
            	int theWidthCut = (int)(reqWidth * 1.0 / reqHeight * bitMapHeight);
            	float scaleFrac = (1.0f*reqHeight) / (bitMapHeight*1.0f);
            	matrix.postScale(scaleFrac,scaleFrac);
            	
            	Log.d("sss", "Majiang 1111111 theWidthCut="+theWidthCut);
            	
            	Bitmap resizeBmp = Bitmap.createBitmap(bitmap,(int)((bitMapWidth/2.0f)-(theWidthCut/2.0f)), 0,theWidthCut, bitMapHeight, matrix, true);
            	bitmap = resizeBmp;
            }
            else
            {
            	
            	float scaleFrac = (1.0f*reqWidth) / (bitMapWidth*1.0f);
            	matrix.postScale(scaleFrac,scaleFrac);
            	
            	// Example: a 500x1000 bitmap with a 200x100 request takes this branch (0.5 < 2);
            	// the scale is 0.4 and theHeightCut is 250, so the 500x250 band starting at y 375
            	// becomes 200x100.
            	int theHeightCut = (int)((1.0*bitMapWidth) / ((1.0*reqWidth)/(1.0*reqHeight)));
            	
            	Log.d("sss", "Majiang 22222 theHeightCut="+theHeightCut);
            	
            	Bitmap resizeBmp =Bitmap.createBitmap(bitmap, 0,(bitMapHeight/2)-(theHeightCut/2), bitMapWidth,theHeightCut, matrix, true);
            	bitmap = resizeBmp;
            }
            
              
            FileOutputStream fos = new FileOutputStream(mediaFile);  
            try {
                // Written at JPEG quality 70; the finally block closes the stream even when
                // compress throws.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)){  
                    fos.flush();  
                }  
            } finally {
                fos.close();  
            }
            
            // Frees the cropped bitmap; callers recycle the bitmap they passed in themselves.
            bitmap.recycle();  
            return true;    
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }    
        return false;
        
    } 
    
    /**
     * Reads the whole stream into memory in 1024-byte chunks and closes the input even when a read
     * fails; an empty stream gives an empty array.
     */
    public byte[] readStream(InputStream inStream) throws Exception {  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        try {
            while ((len = inStream.read(buffer)) != -1) {  
                outStream.write(buffer, 0, len);  
            }  
        } finally {
            inStream.close();  
        }
        byte[] data = outStream.toByteArray();
        outStream.close();  
        return data;  
    }  

    /**
     * Null bytes give null, and BitmapFactory also returns null for data it cannot decode; a
     * non-null opts selects the decodeByteArray overload that applies those options.
     */
    public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {   
        if (bytes != null){
            if (opts != null){
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);   
            }
            else{
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);   
            }
        }  
        return null;   
    }  
}
