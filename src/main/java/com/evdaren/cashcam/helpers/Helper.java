/*
 * Collects static helpers for a camera upload flow: spinner adapters, destination files for a
 * photo and its thumbnail, decoding an image at reduced size and turning it upright from its EXIF
 * orientation, screen size and dp conversion, connectivity checks, and posting the photo with form
 * fields. The upload runs as an UploadRequest built by getUploadRequest, which encodes the fields
 * into a query string and calls makeRequest on a worker thread. It then reports the outcome to a
 * CustomCallback on the UI thread. makeRequest reads the JSON reply with CustomJsonReader and
 * counts only a true success flag with an empty error as success.
 */
package com.evdaren.cashcam.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdaren.cashcam.R;
import com.evdaren.cashcam.objects.CustomCallback;
import com.evdaren.cashcam.objects.State;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Helper {
	
	/**
	 * The row views are the default ones; with hasHint and four entries getCount() reports 3, so
	 * rows 0 to 2 are listed while the last entry stays in the backing list.
	 */
	public static ArrayAdapter<CharSequence> getArrayAdapter(Context context, int textViewResourceId, List<CharSequence> objects, final boolean hasHint) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, textViewResourceId, objects) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				
				return v;
			}
			
			@Override
			public int getCount() {
				int count = super.getCount();
				// the hint item is kept out of the visible count
				if(hasHint) {
					count = count - 1;
				}
				return count;
			}
		};
		return adapter;
	}
	
	/**
	 * Each row shows the code of the State at that position, restyled with the spinner text style
	 * and with no padding; the row layout must contain a TextView with id textViewSpinnerItem.
	 */
	public static ArrayAdapter<State> getStateAdapter(final Context context, int textViewResourceId, final List<State> objects, String hint) {
		ArrayAdapter<State> adapter = new ArrayAdapter<State>(context, textViewResourceId, objects) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				
				TextView label = (TextView) v.findViewById(R.id.textViewSpinnerItem);
				label.setText(objects.get(position).getCode());
				label.setTextAppearance(context, R.style.Widget_AppTheme_Spinner);
				label.setPadding(0, 0, 0, 0);
				
				return v;
			}
			
			@Override
			public int getCount() {
				int count = super.getCount();
				
				return count;
			}
		};
		return adapter;
	}
	
	/**
	 * Returns URIs for the image and its thumbnail, in that order, from the pair of files made by
	 * getOutputMediaFile.
	 */
	public static Uri[] getOutputMediaFileUri(Activity activity, Boolean internalStorage) {
		File[] files = getOutputMediaFile(activity, internalStorage);
		Uri[] uris = {Uri.fromFile(files[0]), Uri.fromFile(files[1])};
		return uris;
	}
	
	/**
	 * When internalStorage is false, the folder finally used is the public DCIM/CashCam directory,
	 * set by the second check.
	 */
	private static File[] getOutputMediaFile(Activity activity, Boolean internalStorage){
		File SDCardRoot = null;
		if(internalStorage) {
			SDCardRoot = activity.getFilesDir();
		} else {
		    SDCardRoot = activity.getExternalFilesDir(null);
		    if(SDCardRoot == null) {
		    	SDCardRoot = activity.getFilesDir();
		    }
		}
		if(!internalStorage) {
		    SDCardRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/CashCam");
		}
	    // Both names read the current time separately, so the two stamps can differ; mkdirs
	    // creates the folder if needed, but the files themselves are not created here.
	    String filename = "Image_" + System.currentTimeMillis() + ".jpg";
	    String thumbName = "Image_thumb_" +  System.currentTimeMillis() + ".jpg";
	    SDCardRoot.mkdirs();
	    File dstFile = new File(SDCardRoot, filename);
	    File thumbFile = new File(SDCardRoot, thumbName);
	    return new File[] {dstFile, thumbFile};
	}
	
	/**
	 * Defaults to a 100 by 100 dp bounding box.
	 */
	public static Bitmap resizeBitmap(Context context, File file) {
		return resizeBitmap(context, file, 100, 100);
	}
	
	
	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes pixels with
	 * the computed inSampleSize, and the result is then rotated upright. The longer side is fitted
	 * to the box: a 4000 by 3000 landscape photo with widthDp 100 gives 100 by 75 dp, which at
	 * density 2 becomes a request of 200 by 150 px.
	 */
	public static Bitmap resizeBitmap(Context context, File file, int widthDp, int heightDp) {
		BitmapFactory.Options options =  new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	    
	    int width = options.outWidth;
	    int height = options.outHeight;
	    int scaleWidth;
	    int scaleHeight;
	    if(width > height) { //landscape
	    	scaleWidth = widthDp;
	    	float ratio = (float) width / (float) height;
	    	scaleHeight = Math.round(scaleWidth / ratio);
	    } else { //portrait
	    	scaleHeight = heightDp;
	    	float ratio = (float) width / (float) height;
	    	scaleWidth = Math.round(scaleHeight * ratio);
	    }
	    
		float densityMultiplier = context.getResources().getDisplayMetrics().density;
	    
	    // For a 90 or 270 degree EXIF turn the stored pixels lie sideways relative to the target,
	    // so the requested width and height are swapped before the sample size is computed.
	    if(!bitmapNeedsRotation(file)) {
	    	options.inSampleSize = calculateInSampleSize(options, (int) (scaleWidth * densityMultiplier), (int) (scaleHeight * densityMultiplier));
	    	
	    } else {
	    	options.inSampleSize = calculateInSampleSize(options, (int) (scaleHeight * densityMultiplier), (int) (scaleWidth * densityMultiplier));
	    }
	    
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		
	    return rotateBitmap(file, bitmap);
	}
	
	/**
	 * Works like resizeBitmap, but the box is already in pixels, so no density scaling is applied.
	 */
	public static Bitmap resizeBitmapPx(Context context, File file, int widthPx, int heightPx) {
		BitmapFactory.Options options =  new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	    
	    int width = options.outWidth;
	    int height = options.outHeight;
	    int scaleWidth;
	    int scaleHeight;
	    if(width > height) { //landscape
	    	scaleWidth = widthPx;
	    	float ratio = (float) width / (float) height;
	    	scaleHeight = Math.round(scaleWidth / ratio);
	    } else { //portrait
	    	scaleHeight = heightPx;
	    	float ratio = (float) width / (float) height;
	    	scaleWidth = Math.round(scaleHeight * ratio);
	    }
	    
	    if(!bitmapNeedsRotation(file)) {
	    	options.inSampleSize = calculateInSampleSize(options, scaleWidth, scaleHeight);
	    	
	    } else {
	    	options.inSampleSize = calculateInSampleSize(options, scaleHeight, scaleWidth);
	    }
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	    
	    return rotateBitmap(file, bitmap);
	}
	
	/**
	 * Returns 1 when the image already fits, otherwise the floored ratio along the side that
	 * limits the fit, where height decides if the image is relatively taller than the request.
	 * Example: a 3000 by 4000 image for a 200 by 100 request has shape ratios 0.75 and 2, so the
	 * height ratio floor(4000 / 100) = 40 is used.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    
	    float imageRatio = (float) width / (float) height; // > 1 means landscape
	    float desiredRatio = (float) reqWidth / (float) reqHeight; // > 1 means landscape
	    
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        final int heightRatio = (int) Math.floor(height / (float) reqHeight);
	        final int widthRatio = (int) Math.floor(width / (float) reqWidth);

	        if(imageRatio < desiredRatio) {
	        	inSampleSize = heightRatio;
	        } else {
	        	inSampleSize = widthRatio;
	        }
	    }

	    return inSampleSize;
	}

	
	
	/**
	 * Only 90 and 270 degree orientations count, since they swap width and height; 180 keeps the
	 * dimensions, and a file whose EXIF data cannot be read reports false.
	 */
	public static boolean bitmapNeedsRotation(File file) {
	    ExifInterface exif;
        boolean needsRotation = false;
		try {
			exif = new ExifInterface(file.getAbsolutePath());
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
	        	needsRotation = true;
	        } else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
	        	needsRotation = false;
	        } else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
	        	needsRotation = true;
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return needsRotation;
	}
	
	/**
	 * Applies the EXIF orientation as a rotation while creating a new bitmap with filtering on,
	 * and without a rotation tag the matrix stays identity. Returns null if the EXIF data cannot
	 * be read.
	 */
	public static Bitmap rotateBitmap(File file, Bitmap scaledBitmap) {
	    ExifInterface exif;
        Bitmap rotatedBitmap = null;
		try {
			exif = new ExifInterface(file.getAbsolutePath());
		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		    Matrix matrix = new Matrix();
		    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		        matrix.postRotate(90);
		    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		        matrix.postRotate(180);
		    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		        matrix.postRotate(270);
		    }
		    rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return rotatedBitmap;
	}
	
	/**
	 * Looks up the file path stored in the media DATA column for a content URI by reading the
	 * first row; returns null when the query gives no cursor.
	 */
	public static String getPath(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
	    String result = null;

	    Cursor cursor = activity.managedQuery(uri, projection, null, null, null);

	    if(cursor != null){
	        int column_index = 
	          cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst(); 
	        result = cursor.getString(column_index);
	    }
	    return result;
	}
	
	/**
	 * Reports the default display size in pixels as {width, height}, using getSize from API 13 on
	 * and the older getters before it.
	 */
	public static int[] getResolution(Context context) {
	    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	    int width = 0;
	    int height = 0;
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	    	Point size = new Point();
		    display.getSize(size);
		    width = size.x;
		    height = size.y;
	    } else {
	    	width = display.getWidth();
	    	height = display.getHeight();
	    }
	    
	    return new int[]{width, height}; 
	}
	
	/**
	 * Works like the Context version, but a null activity yields {0, 0}.
	 */
	public static int[] getResolution(Activity act) {
	    int width = 0;
	    int height = 0;
	    
	    if(act!=null) {
	    	Display display = act.getWindowManager().getDefaultDisplay();  
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		    	Point size = new Point();
			    display.getSize(size);
			    width = size.x;
			    height = size.y;
		    } else {
		    	width = display.getWidth();
		    	height = display.getHeight();
		    }
	    } 
	    
	    return new int[]{width, height}; 
	}
	
	public static int dpToPx(Context context, double dp) {
		float px;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds to nearest: 7 dp at density 1.5 is 10.5, plus 0.5
		// gives 11.0, so the result is 11 px.
		px = (int) (dp * metrics.density + 0.5);
		return (int)px;
		
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Shows a one-button dialog whose button listener does nothing, so pressing the button just
	 * dismisses the dialog.
	 */
	public static void showOfflineAlert(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_offline_title)
		       .setMessage(R.string.dialog_offline_message)
		       .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
				}
		    	
		    });
		// Get the AlertDialog from create()
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public static boolean makeRequest(String url, String file) {
		HttpParams httpParameters = new BasicHttpParams();
		// Both the connect timeout and the read timeout are 15000 ms, so a stalled server fails
		// the request after 15 seconds of waiting.
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		
		String cookie = null;
		if (cookie != null && cookie.length() > 0)
		{
		    httppost.addHeader("Cookie", cookie);
		}
        // With a file path the body is multipart, with the photo under the part name image;
        // without one the request carries only the query string and a form content type header.
        if(file != null && !file.equals("")) {
        	MultipartEntity ent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	        File f = new File(file);
	        if(f.exists()) {
	        	f.canRead();
	        }
	        FileInputStream fis = null;
			try {
				// opened only to check that the photo can be read; FileBody reads it when sent
				fis = new FileInputStream(f);
				fis.close();
		        ent.addPart("image", new FileBody(new File(file)));
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
		
			httppost.setEntity(ent);
	    } else {
	    	httppost.addHeader("Content-type", "application/x-www-form-urlencoded");
        }
		

		try {
		    HttpResponse response = httpclient.execute(httppost);
		    // Only HTTP 200 is read; any other status or any exception falls through to false.
		    if(response.getStatusLine().getStatusCode() == 200) {
		    	InputStream is = response.getEntity().getContent();
		    	Reader reader = new BufferedReader(new InputStreamReader(is));
		    	JsonReader r = new JsonReader(reader);
		    	CustomJsonReader results = new CustomJsonReader(r);
		    	JSONObject record = null;
		    	// keep the last record of the response
		    	while(results.hasNext() == true) {
					record = results.next();
				}
		    	boolean success = false;
		    	String error = "";
				// A missing record or key, or a value of another type, lands in the catch blocks
				// and keeps the defaults, so success stays false and the request fails.
				try {
					success = (Boolean) record.get("success");
				} catch (JSONException e) {
				} catch (Exception e) {
				}
				try {
					error = (String) record.get("error");
				} catch(JSONException ex) {
				} catch(Exception ex) {
				}
		    	// Success needs both a true success flag and an error text that is blank or
		    	// absent.
		    	if(error.trim().equals("") && success) {
		    		return true;
		    	}
		    }
		} catch (ClientProtocolException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// closes the response's connection too
			httpclient.getConnectionManager().shutdown();
		}
		
		return false;
	}
	
	/**
	 * Percent-encodes a value as UTF-8 for the query string, so "a b&c" becomes "a+b%26c" and a
	 * null value becomes the text null. UTF-8 is always supported, so the wrapped exception is not
	 * expected.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Only fills the task's fields; the caller must still call execute() to start the upload.
	 */
	public static UploadRequest getUploadRequest(Activity context, CustomCallback callback, String firstName, String lastName, String title, String description, String city, String state, String phone, String email, String filePath) {
		UploadRequest uploadRequest = new UploadRequest();
		uploadRequest.context = context;
		uploadRequest.callback = callback;
		uploadRequest.filePath = filePath;
    	uploadRequest.firstName = firstName;
    	uploadRequest.lastName = lastName;
    	uploadRequest.title = title;
    	uploadRequest.description = description;
    	uploadRequest.city = city;
    	uploadRequest.state = state;
    	uploadRequest.phone = phone;
    	uploadRequest.email = email;
    	
    	return uploadRequest;
	}
	
	/**
	 * Runs the upload off the UI thread: onPreExecute shows a modal spinner, doInBackground builds
	 * the URL and calls makeRequest, and onPostExecute dismisses the spinner and passes the result
	 * to the callback. context and callback must be set before execute(), because both are used
	 * without null checks.
	 */
	public static class UploadRequest extends AsyncTask<Void, Void, Boolean> {

		public Activity context = null;
		public CustomCallback callback;
		public String	filePath 		= "",
						firstName		= "", 
						lastName 		= "", 
						title 			= "",
						description		= "",
						city			= "",
						state			= "",
						phone    		= "", 
						email			= "";
		/**
		 * Set by doInBackground and read again in onPostExecute, where it holds the same value as
		 * the success argument.
		 */
		public boolean requestSuccess = false;
		
		ProgressDialog pd;
		
	    @Override
	    protected void onPreExecute() {
	    	pd = new ProgressDialog(context);
	    	pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	pd.setCanceledOnTouchOutside(false);
	    	pd.show();
	    	pd.setContentView(R.layout.progress_dialog_submit);
	    }

	    // automatically done on worker thread (separate from UI thread)
	    @Override
	    protected Boolean doInBackground(final Void... args) {
	    	// Each field value is encoded before it is appended, so characters such as & or spaces
	    	// cannot break the query; zip is always sent empty.
	    	String urlString = "http://app.service.example/service.php?c=sendrequest&fname="+encodeQueryValue(firstName)+"&lname="+encodeQueryValue(lastName)+"&title="+encodeQueryValue(title)+"&desc="+encodeQueryValue(description)+"&phone="+encodeQueryValue(phone)+"&email="+encodeQueryValue(email)+"&city="+encodeQueryValue(city)+"&state="+encodeQueryValue(state)+"&zip=";

	    	try {
				URL url = new URL(urlString);
				String encodedUrlString = url.toString();
				// The URL object only validates the string, so a malformed one leaves
				// requestSuccess false.
				requestSuccess = makeRequest(encodedUrlString, filePath);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
	    	
	        return requestSuccess;
	    }

	    // can use UI thread here
	    @Override
	    protected void onPostExecute(final Boolean success) {
	    	pd.dismiss();
	    	if(requestSuccess) {
	    		callback.callback(true);
	    	} else {
	    		callback.callback(false);
	    	}
	    	
	    }
	}
}
