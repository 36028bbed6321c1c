/*
 * Profile editor for MiniApplication.currentUser. onCreate binds views, derives birthday fields,
 * fills the spinners and, when started with ACTION_SEND and an EXTRA_STREAM URI, runs
 * onImagePicked. That method downscales the image, saves it as upload.jpg and shows a preview.
 * loadUser then fills the fields. Camera (request 2) and gallery (request 3) results never update
 * the screen in place. Instead, the activity relaunches itself with a send intent carrying the
 * image URI and the typed name text, then finishes, so every picked image goes through that
 * onCreate path. Submit checks any non-empty email and starts ProfileSaveTask with mode 1.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskParams;
import com.o2o.android.mod.UserMod;
import com.o2o.android.ui.CustomSpinnerAdapter;
import com.o2o.android.ui.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;

public class ProfileEditActivity extends HeaderActivity {
    private static final String TAG = "ProfileEditActivity";
    private UserMod currentUser;
    private Button backButton;
    ImageView profileImage;
	EditText nameEdit;//修改个人属性
	Button submitButton;
	private Button imgButton;
	File imageFile;
	LoadingDialog loadingDialog;
	private TextView userNameText;
	TextView birthdayText;
	Spinner constellationSpinner;
	CustomSpinnerAdapter constellationAdapter;
	Spinner sexSpinner;
	CustomSpinnerAdapter sexAdapter;
	/**
	 * Birthday month is kept 1-based (1-12); onCreateDialog converts it to the zero-based form
	 * DatePickerDialog expects.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	private Uri imageUri;
	private File captureFile;
	private DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(this);
	private ImageLoadCallback imageListener = new AvatarLoadCallback(this);
	/**
	 * Set only by onImagePicked; never reset in the code here.
	 */
	private boolean imageChanged = false;
	/**
	 * -1 marks "no submit yet"; submitProfile overwrites it with the click time in milliseconds.
	 */
	private long startTime = -1L;
	private BackgroundTask saveTask;
	long timestamp = -1L;
	Map formData;
	private TaskListener saveListener = new ProfileEditListener(this);
	
	/**
	 * Wraps the URI in an ACTION_SEND intent. When the activity is a ProfileEditActivity, the name
	 * field text is added as EXTRA_TEXT so onCreate can restore it after a relaunch; for any other
	 * activity the cast fails silently and only the URI is sent.
	 */
	public static Intent createShareIntent(Activity mainActivity, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            ProfileEditActivity activity = (ProfileEditActivity)mainActivity;
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.nameEdit.getText());
        } catch (ClassCastException e) {
        }
        return shareIntent;
    }
	
    /**
     * Decodes in two passes: bounds only, then a real decode at a power-of-two sample size so
     * neither side exceeds minSideLength. E.g. a 3000x2000 image with 800 tries 1 and 2 (1500 >
     * 800), then 4 gives 750x500, so the bitmap is about 750x500. Returns null on any IOException.
     */
    private Bitmap decodeBitmap(Uri sourceUri, int minSideLength) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(sourceUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            // The bounds pass consumes the stream, so it is closed and the URI reopened for the
            // pixel decode; finally closes only the second stream.
            input.close();

            // Halve the sample size until neither side exceeds the limit
            int maxNumOfPixels = minSideLength;
            int scaleFactor = 1;
            while (options.outWidth / scaleFactor > maxNumOfPixels ||
                    options.outHeight / scaleFactor > maxNumOfPixels) {
                scaleFactor *= 2;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scaleFactor;

            input = getContentResolver().openInputStream(sourceUri);
            bitmap = BitmapFactory.decodeStream(input, null, options);
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            if (input != null) {
                try {
					input.close();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
            }
        }
        return bitmap;
    }
    
    /**
     * Writes to the fixed name upload.jpg in the external storage root. That is the same file
     * captureFromCamera targets, so each save overwrites the last. A null bitmap returns null
     * without touching the file, and any stream error is logged and returns null.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
		File f = new File(Environment.getExternalStorageDirectory(),
				"upload.jpg");
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			// JPEG quality 80 on the 0-100 scale.
			boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
					fOut);
			if (success) {
				fOut.flush();
			}
			fOut.close();
			return f;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Sorry, the file can not be created");
		} catch (IOException e) {
			Log.e(TAG, "IOException occurred when save upload file");
		}
		return null;
	}
    
    // Called with the image the user has taken with the camera
    // or picked from the gallery.
    private void onImagePicked(Intent intent, Uri croppedUri) {
        imgButton.setEnabled(false);
        enableSubmit();
        imageChanged = true;
        // Cleared first so the null check at the end reflects only this pick's save.
        imageFile = null;
        
        // Content URIs are decoded directly; any other scheme is treated as a file path and
        // rewrapped with Uri.fromFile.
        if (croppedUri.getScheme().equals("content")) {
        	// Scaled down for saving file locally
            Bitmap bitmap4File = decodeBitmap(croppedUri, 800);
            
            imageUri = croppedUri;
            
            // Save bitmap to local file
            imageFile = saveBitmapToFile(bitmap4File);
                
            // Scaled down for the preview
            Bitmap previewBitmap = decodeBitmap(croppedUri, 400);
            // The 400 cap gives a smaller preview than the 800 cap used for the saved upload file.
            profileImage.setImageBitmap(previewBitmap);
        } else {
            String path = croppedUri.getPath();
            imageUri = Uri.fromFile(new File(path));
            
            // Scaled down for saving file locally
            Bitmap bitmap4File = decodeBitmap(imageUri, 800);
            
            // Save bitmap to local file
            imageFile = saveBitmapToFile(bitmap4File);
            
            // Scaled down for the preview
            Bitmap previewBitmap = decodeBitmap(imageUri, 400);
            profileImage.setImageBitmap(previewBitmap);
        }
        
        // If the image could not be decoded or written, the submit button is disabled.
        if (imageFile == null) {
            disableSubmit();
        }
    }
    
    /**
     * The avatar is fetched only when no image was picked, so loadUser does not overwrite the
     * preview onImagePicked set.
     */
    final void loadUser() {
    	
    	currentUser = MiniApplication.currentUser;
    	
    	userNameText.setText(currentUser.userName);
        userNameText.getPaint().setFakeBoldText(true);
    	
        if (imageFile == null) {
            Bitmap bitmap = MiniApplication.imageLoader.loadImage(
                    currentUser.userImg, imageListener, 1);
            profileImage.setImageBitmap(bitmap);
        }
    	// The name field is filled with the email; onCreate may then replace it with EXTRA_TEXT.
    	nameEdit.setText(currentUser.email);
    	
    	// Gender "F" selects spinner index 1; every other value, including an empty one, selects
    	// index 0, so the user_sex array order must match.
    	if(currentUser.gender.equals("F")){
    		sexSpinner.setSelection(1, true);
    	}else{
    		sexSpinner.setSelection(0, true);
    	}
    	
    	// Stored constellation is 1-based and the spinner 0-based, e.g. 3 selects index 2; 0 or
    	// less leaves the spinner's current selection.
    	if(currentUser.constellation > 0){
    		constellationSpinner.setSelection(currentUser.constellation-1, true);
    	}
    }
    
    private void enableSubmit() {
        imgButton.setEnabled(true);
    }
    
    private void submitProfile() {
    	// Recorded before the RUNNING check, so a click ignored because a save is running still
    	// updates startTime.
    	startTime = System.currentTimeMillis();
        if (saveTask == null || saveTask.getStatus() != AsyncTask.Status.RUNNING) {
        	saveTask = new ProfileSaveTask(this);
        	saveTask.setListener(saveListener);
        	TaskParams params = new TaskParams();
  			// Mode 1 is the only mode this activity sends.
  			params.putValue("mode", 1);
        	saveTask.execute(params);
        }
    }
    
    private void disableSubmit() {
        submitButton.setEnabled(false);
    }
    
    final void beginSubmit() {
        disableSubmit();
        loadingDialog.show();
    }
    
	protected void showPictureDialog() {
		// The array index of the tapped label is what ProfileDialogClickListener receives: 0 for
		// the first item, 1 for the second.
		String items[] = { "拍摄", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("图片");
		builder.setItems(items, new ProfileDialogClickListener(this));
		builder.create().show();
	}
	
	protected void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 3 matches the gallery case in onActivityResult.
        startActivityForResult(intent, 3);
	}
	
	protected void captureFromCamera() {
		
		try {
			captureFile = new File(Environment.getExternalStorageDirectory(),
					"upload.jpg");
			// imageUri is set before the camera starts because case 2 in onActivityResult reads
			// this field rather than the result intent.
			imageUri = Uri.fromFile(captureFile);
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(it, 2);
		} catch (Exception e) {

			// String.valueOf keeps a null exception message from breaking the log call.
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				// setClass keeps the ACTION_SEND action from createShareIntent, so the relaunched
				// activity takes the onImagePicked path in onCreate.
				Intent intent = createShareIntent(this, imageUri);
				intent.setClass(this, ProfileEditActivity.class);
				startActivity(intent); 
				this.finish();
				break;
			case 3:
				// The gallery returns its URI in the result data, often a content URI that
				// onImagePicked decodes directly.
				imageUri = data.getData();
				Intent intent1 = createShareIntent(this, imageUri);
				intent1.setClass(this, ProfileEditActivity.class);
				startActivity(intent1); 
				this.finish();
				break;
			}
		}
	}
    
	@Override
    public void onClick(View v) {
    	super.onClick(v);
    	
    	switch (v.getId()) {
	    	case R.id.profile_exchange_back: {  
	    		finish();
	            break;
	        } case R.id.edit_profile_img_btn:
                showPictureDialog();
                break;
	    	case R.id.edit_profile_submit: {
				String email = nameEdit.getText().toString();
				// An empty email skips validation and submits; a non-empty one must pass
				// StringUtils.isEmail, or only a toast is shown.
				if(StringUtils.isNotEmpty(email)){
					if(StringUtils.isEmail(email)){
						submitProfile();
					}else {
						Toast.makeText(this, "邮箱不合法！", 1000).show();
					}
				} else {
					submitProfile();
				}
				
				break;
			}default: {
	        	break;
	        }
    	}
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.profile_edit);
		
		currentUser = MiniApplication.currentUser;
        
        profileImage = (ImageView) findViewById(R.id.profile_edit_img);
        
        backButton = (Button) findViewById(R.id.profile_exchange_back);
        backButton.setOnClickListener(this);
        
        submitButton = (Button) findViewById(R.id.edit_profile_submit);
        submitButton.setOnClickListener(this);
        
        imgButton = (Button) findViewById(R.id.edit_profile_img_btn);
        imgButton.setOnClickListener(this);
        
        userNameText = (TextView) findViewById(R.id.user_name);
        
        constellationSpinner = (Spinner) findViewById(R.id.edit_profile_constellation);
        
        sexSpinner = (Spinner) findViewById(R.id.edit_profile_sex);
        
        birthdayText = (TextView) findViewById(R.id.date);
        
        loadingDialog = new LoadingDialog(this, "请求中...");
        
        birthdayText.setOnClickListener(new BirthdayClickListener(this));
        
        // A non-empty, non-zero stored year uses the stored date, clamped field by field. E.g.
        // year 1965, month 13, day 0 becomes 1970, 1 and 1. Otherwise today's date is used.
        if(StringUtils.isNotEmpty(currentUser.year) && (Integer.parseInt(currentUser.year) != 0)){
        	birthYear = Integer.parseInt(currentUser.year);
        	birthMonth = Integer.parseInt(currentUser.month);
        	birthDay = Integer.parseInt(currentUser.day);
        	if(birthYear < 1970){
        		birthYear = 1970;
        	}
        	if(birthMonth == 0 || birthMonth >12){
        		birthMonth = 1;
        	}
        	if(birthDay == 0 || birthDay > 31){
        		birthDay = 1;
        	}
        	birthdayText.setText(birthYear + "年" + birthMonth + "月" + birthDay + "日");
        }else{
        	Calendar c = Calendar.getInstance();
	        birthYear = c.get(Calendar.YEAR);
	        // Calendar months are zero-based; the rest of the screen uses 1-12
	        birthMonth = c.get(Calendar.MONTH) + 1;
	        birthDay = c.get(Calendar.DAY_OF_MONTH);
	        if(birthMonth == 0){
	        	birthMonth = birthMonth +1;
	        }
	        birthdayText.setText(birthYear + "年" + birthMonth + "月" + birthDay + "日");
        }
        
        String[] constellationArray = getResources().getStringArray(R.array.user_constellation);
        constellationAdapter = new CustomSpinnerAdapter(this, 
                R.layout.my_profile_spinner, constellationArray,constellationSpinner);
        constellationSpinner.setAdapter(constellationAdapter);
        
        String[] sexArray = getResources().getStringArray(R.array.user_sex);
        sexAdapter = new CustomSpinnerAdapter(this, 
                R.layout.my_profile_spinner, sexArray,sexSpinner);
        sexSpinner.setAdapter(sexAdapter);
        
        nameEdit = (EditText) findViewById(R.id.profile_edit_name);
        
        Intent intent = getIntent();
        
        String action = intent.getAction();
        // Both stay null when the intent has no extras, which skips the image path and the name
        // restore below.
        Uri croppedUri = null;
        Bundle extras = intent.getExtras();   
        CharSequence text = null;
        if (extras != null) { 
        	text = extras.getCharSequence(Intent.EXTRA_TEXT);
        	croppedUri = (Uri) extras.get(Intent.EXTRA_STREAM);
  		}
        if (Intent.ACTION_SEND.equals(action) && croppedUri != null) {
            // Must run before loadUser, which skips the avatar download only when imageFile is
            // already set.
            onImagePicked(intent, croppedUri);
        }
        
        loadUser();
        // Applied after loadUser so the text typed before a camera or gallery relaunch replaces
        // the stored email.
        if (text != null) {
        	nameEdit.setText(text);
        }
    }
    
    /**
     * Dialog id 0 builds the date picker, and other ids return null. The same clamps as onCreate
     * are reapplied, then the month is converted to zero-based, e.g. a stored 5 is passed as 4.
     * Android's managed dialogs build this once per id and reuse it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        switch (id) {
        
        case 0:
        	if(birthYear < 1970){
        		birthYear = 1970;
        	}
        	if(birthMonth == 0 || birthMonth >12){
        		birthMonth = 1;
        	}
        	if(birthDay == 0 || birthDay > 31){
        		birthDay = 1;
        	}
            dialog = new DatePickerDialog(this, dateListener, birthYear, birthMonth - 1, birthDay);
            break;
        }
        
        return dialog;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
}
