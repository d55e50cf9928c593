/*
 * Runs the second step of a request: it shows a preview of the captured image with its title and
 * description above a contact form with a state spinner, then submits everything for upload.
 * init() wires views, labels, listeners, buttons, the preview and the stored values in a fixed
 * order. validateForm runs on every edit and only shows error messages when called from the submit
 * button. On submit the contact is either stored or cleared in preferences, and an upload request
 * receives the field values plus the stored image path. Its Boolean callback either opens the
 * confirmation screen or shows an offline alert.
 */
package com.evdaren.cashcam;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdaren.cashcam.helpers.Helper;
import com.evdaren.cashcam.helpers.ListHelper;
import com.evdaren.cashcam.helpers.Preferences.Key;
import com.evdaren.cashcam.objects.CustomCallback;
import com.evdaren.cashcam.objects.State;
import com.evdaren.cashcam.widgets.SpinnerWithUnchangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityContactInfo extends ActivityBase
{
    /**
     * Scaled preview of the captured image, built once in setupView from the stored image path.
     */
    private Bitmap                    mBitmap;
    /**
     * Assigned in getViews and again in setupActions; both look up the same view id.
     */
    private SpinnerWithUnchangedListener mSpinnerState;
    /**
     * Stays false until the spinner's first item-selected callback. Until then validateForm treats
     * the state as missing, and the placeholder entry may still occupy position 0.
     */
    private boolean                     mSpinnerSet = false;
    /**
     * List of states from ListHelper. Its entry 0 is temporarily replaced by a "Choose"
     * placeholder in setupActions.
     */
    private List<State>                 mStates;
    /**
     * Maps a state code to its spinner position; autoFillForm uses it to reselect a stored state.
     */
    private HashMap<String, Integer>    mStatesIndex;

    private TextView    mTitle, mDescription;
    private EditText    mFirstName, mLastName, mCity,
            mPhoneNumber, mEmail;
    private CheckBox    mRememberMe;
    private boolean     isEdit;
    private boolean     isResumeFromCancel;
    private String      oldPhoneNumber = "";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // set content view
        setContentView( R.layout.activity_contact_info );

        // Page value 2 marks the request as still being filled in, which onDestroy checks before
        // writing the fields back.
        mPreferences.setValue( Key.REQUESTPAGE, 2 );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        super.onCreateOptionsMenu( menu );

        // show save request option on contact info page, but disabled
        menu.setGroupVisible( R.id.group_saved_request, true );
        // The saved-request group is shown so the menu keeps the same layout, but its items cannot
        // be tapped on this page.
        menu.setGroupEnabled( R.id.group_saved_request, false );

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Handling is delegated to the base class with three flags defined there, and the item is
        // always reported as consumed.
        super.onOptionsItemSelected( item, false, true, false );
        return true;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode,
                                     Intent data )
    {
        // Set canceled status
        if ( resultCode == RESULT_CANCELED )
        {
            // Only cancelled results are recorded; any other result code is ignored here.
            isResumeFromCancel = true;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Set again on every resume, so the page value is 2 whenever this screen is in front,
        // whatever was stored before.
        mPreferences.setValue( Key.REQUESTPAGE, 2 );

        // set heading and description
        Boolean isEditedDescription = false;
        // Title and description are reloaded from preferences only when the application object
        // reports a pending refresh. Otherwise the text set in setupView is kept.
        if ( mPreferences != null )
        {
            // Re-populate heading and description if coming back from 'Edit'
            if ( ( (ApplicationCashCam) getApplication() ).getDescriptionNeedsRefresh() )
            {
                isEditedDescription = true;
            }

            if ( isEditedDescription )
            {
                setupDescription();
            }
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // While the request is still being filled in (page 1 or 2), the current field values are
        // written back and the checkbox state is stored as REMEMBERME. After a successful submit
        // (page 3) or a confirmed cancel (page 0) those paths have already saved, forgotten or
        // cleared the contact, and nothing is written.
        int requestPage = mPreferences.getValueInt( Key.REQUESTPAGE );
        if ( requestPage == 1 || requestPage == 2 )
        {
            boolean rememberMe = mRememberMe.isChecked();
            saveContact( rememberMe );
        }
    }

    /**
     * Neither override calls super, so the views' own state is not saved or restored here. A new
     * instance gets its field values from preferences through autoFillForm.
     */
    @Override
    protected void onSaveInstanceState( Bundle savedInstanceState )
    {
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState )
    {
    }

    /**
     * The order matters. getViews must run before anything that touches the fields. setupActions
     * builds mStatesIndex and the adapter that autoFillForm selects from. The text listeners are
     * attached before autoFillForm, so filling the fields runs validateForm(false), which updates
     * validity without showing errors.
     */
    @Override
    protected void init()
    {
        initResize();
        getViews();
        setupForm();
        addTextChangedListener();
        setupActions();
        setupButtons();
        setupView();
        autoFillForm();
    }

    /**
     * Resizes the root view to the visible window area minus the action bar, so the form stays
     * usable while the soft keyboard covers part of the screen.
     */
    private void initResize()
    {
        // Work around height of window when soft keyboard is visible.

        // main view
        final View activityRootView = findViewById( R.id.view_parent );

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout()
                    {
                        // Example: a visible frame from top 50 to bottom 1250 with an action bar
                        // of 112 gives a new height of 1200 - 112 = 1088.
                        Rect r = new Rect();
                        // Rect visible view
                        activityRootView.getWindowVisibleDisplayFrame( r );

                        int heightDiff = activityRootView
                                .getRootView().getHeight()
                                - ( r.bottom - r.top );


                        // adjust the view to fill up the visible area
                        int newHeight = r.bottom - r.top - mActionBar.getHeight();
                        // New layout params cause another layout pass that calls this listener
                        // again. The height comparison stops that repetition once the view already
                        // has the target height.
                        if ( activityRootView.getHeight() != newHeight )
                        {
                            activityRootView
                                    .setLayoutParams( new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            ( r.bottom - r.top )
                                                    - mActionBar
                                                    .getHeight() ) );
                        }

                        boolean update = false;

                        if ( update )
                        {
                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
                                activityRootView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener( this );
                            else
                                activityRootView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener( this );
                        }
                    }
                } );
    }

    /**
     * Every label except phone number gets the required marker. This matches validateForm, which
     * only checks the phone when it is non-empty.
     */
    private void setupForm()
    {
        TextView firstName = (TextView) findViewById( R.id.text_view_first_name );
        TextView lastName = (TextView) findViewById( R.id.text_view_last_name );
        TextView city = (TextView) findViewById( R.id.text_view_city );
        TextView state = (TextView) findViewById( R.id.text_view_state );
        TextView phoneNumber = (TextView) findViewById( R.id.text_view_phone_number );
        TextView email = (TextView) findViewById( R.id.text_view_email );

        String labelName = getString( R.string.first_name );
        Spannable label = getLabel( labelName, true );
        firstName.setText( label );

        labelName = getString( R.string.last_name );
        label = getLabel( labelName, true );
        lastName.setText( label );

        labelName = getString( R.string.city );
        label = getLabel( labelName, true );
        city.setText( label );

        labelName = getString( R.string.state );
        label = getLabel( labelName, true );
        state.setText( label );

        labelName = getString( R.string.phone_number );
        label = getLabel( labelName, false );
        phoneNumber.setText( label );

        labelName = getString( R.string.email );
        label = getLabel( labelName, true );
        email.setText( label );
    }

    /**
     * Builds name + suffix + required marker and colours only the marker red. Example: a
     * 4-character name and a 1-character suffix put the span start at 5 and its end at 5 plus the
     * marker length. When not required the marker is "", so start equals end and no text is
     * coloured.
     */
    private Spannable getLabel( String labelName, boolean isRequired )
    {
        String labelRequired = "";

        if ( isRequired )
        {
            labelRequired = getString( R.string.label_required );
        }

        String labelSuffix = getString( R.string.label_suffix );

        String fullLabel = labelName + labelSuffix + labelRequired;

        Spannable label = new SpannableString( fullLabel );

        label.setSpan( new ForegroundColorSpan( getResources().getColor( R.color.text_red ) ),
                       (labelName + labelSuffix).length(),
                       (labelName + labelSuffix + labelRequired).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        return label;
    }

    private void setupActions()
    {
        // setup spinner
        mSpinnerState = (SpinnerWithUnchangedListener) findViewById(
                R.id.spinner_state );

        mStates = ListHelper.getStates();
        mStatesIndex = ListHelper.getStatesIndex();

        // The real first entry is kept aside so it can be put back once the user interacts with
        // the spinner.
        final State originalFirstItem = mStates.get( 0 );
        // Until then the spinner shows a "Choose" prompt whose code is "default" in position 0.
        mStates.set( 0, new State( "Choose", "default" ) );

        final ArrayAdapter<State> adapter = Helper
                .getStateAdapter(
                        mContext, R.layout.spinner_item_text, mStates,
                        "Choose"
                );
        mSpinnerState.setAdapter( adapter );

        // Touching the spinner puts the real first state back before the dropdown opens. Returning
        // false lets the spinner still handle the touch.
        mSpinnerState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mStates.set( 0, originalFirstItem );
                return false;
            }
        });

        mSpinnerState.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected( AdapterView<?> parent, View view,
                                                int position, long id )
                    {
                        // On the first callback the real first entry is restored and the spinner
                        // is marked as set; later callbacks only refresh the adapter. Each
                        // callback then re-runs validation without showing errors.
                        if ( mSpinnerSet )
                        {
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            mStates.set( 0, originalFirstItem );
                            adapter.notifyDataSetChanged();
                            mSpinnerSet = true;
                        }

                        // validate form
                        validateForm( false );
                    }

                    @Override
                    public void onNothingSelected( AdapterView<?> parent )
                    {
                    }

                } );
    }

    private void setupButtons()
    {
        // edit description button
        Button buttonEdit = (Button) findViewById( R.id.button_edit );
        buttonEdit.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                ( (ApplicationCashCam) getApplication() ).setDescriptionInitialized( true );
                Bundle bundle = new Bundle();
                Intent intent = new Intent( mContext, ActivityDescription.class );
                intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                intent.putExtras( bundle );
                startActivityForResult( intent, Constants.SUB_ACTIVITY_REQUEST );
            }
        } );

        // cancel button
        Button buttonCancel = (Button) findViewById( R.id.button_cancel );
        buttonCancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Nothing is discarded until the user confirms in the dialog.
                showCancelDialog();
            }
        } );

        // submit button
        Button buttonSubmit = (Button) findViewById( R.id.button_submit );
        buttonSubmit.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {

                // Validation with errors shown; if any rule fails, nothing is stored or sent.
                if ( validateForm( true ) )
                {
                    // remember or forget the contact details
                    if ( mRememberMe.isChecked() )
                    {
                        // A checked box stores the fields with REMEMBERME true; an unchecked box
                        // clears the saved contact instead.
                        saveContact( true );
                    }
                    else
                    {
                        forgetContact();
                    }

                    // The same stored image path that setupView used for the preview.
                    String lastImagePathString = mPreferences
                            .getValue( Key.IMAGE_PATH );

                    // pack up the data
                    String firstName = mFirstName.getText().toString();
                    String lastName = mLastName.getText().toString();
                    String title = mTitle.getText().toString();
                    String description = mDescription.getText().toString();
                    String city = mCity.getText().toString();
                    // Validation requires mSpinnerSet, and the branch that sets it has already
                    // restored entry 0. So the code always comes from a real State, never from the
                    // placeholder.
                    String state = ( (State) mSpinnerState.getSelectedItem() )
                            .getCode();
                    String phone = mPhoneNumber.getText().toString();
                    String email = mEmail.getText().toString();

                    // Only the Boolean variant acts: args[0] carries whether the upload succeeded.
                    // The other variants are no-ops.
                    CustomCallback callback = new CustomCallback() {
                        public void callback( final String... args ) { }
                        public void callback( final Integer... args ) { }
                        public void callback( final Long... args ) { }
                        public void callback( final Boolean... args ) {
                            boolean success = args[0];
                            if (success){
                                // On success the confirmation screen opens and this screen
                                // finishes with RESULT_OK. On failure an offline alert is shown
                                // and the form stays open, so it can be submitted again.
                                Intent intent = new Intent(mContext, ActivityConfirmation.class);
                                startActivity( intent );
                                setResult( RESULT_OK );
                                finish();
                            }else{
                                Helper.showOfflineAlert( mActivity );
                            }
                        }
                        public void callback( final Object... args) { }
                        public void callback() {}
                    };

                    Helper.UploadRequest uploadRequest = Helper.getUploadRequest(mActivity, callback, firstName, lastName, title,
                            description, city, state, phone, email, lastImagePathString);

                    uploadRequest.execute();
                }
            }
        } );
    }

    /**
     * Has to run first in init, since every later step reads these fields.
     */
    private void getViews()
    {
        mTitle = (TextView) findViewById( R.id.text_view_title );
        mDescription = (TextView) findViewById( R.id.text_view_description );
        mFirstName = (EditText) findViewById( R.id.edit_text_firstname );
        mLastName = (EditText) findViewById( R.id.edit_text_lastname );
        mCity = (EditText) findViewById( R.id.edit_text_city );
        mSpinnerState = (SpinnerWithUnchangedListener) findViewById( R.id.spinner_state );
        mPhoneNumber = (EditText) findViewById( R.id.edit_text_phonenumber );
        mEmail = (EditText) findViewById( R.id.edit_text_email );
        mRememberMe = (CheckBox) findViewById( R.id.checkbox_remember_me );
    }

    /**
     * Scales the preview to two thirds of the screen width and one third of its height.
     */
    private void setupView()
    {
        String lastImagePathString = mPreferences.getValue( Key.IMAGE_PATH );

        int[] resolution = Helper.getResolution( mContext );
        int widthPx      = resolution[0];
        int heightPx     = resolution[1];

        // Dividing before multiplying truncates first. Example: 1080 x 1920 gives 720 x 640, while
        // a width of 1000 gives 333 * 2 = 666.
        widthPx  = (widthPx / 3) * 2;
        heightPx =  heightPx / 3;


        mBitmap = Helper.resizeBitmapPx( mContext, new File( lastImagePathString ), widthPx, heightPx );

        // set up imageView
        ImageView imageItem = (ImageView) findViewById( R.id.image_view_item );
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );
        // The image spans the full width, wraps the bitmap's height and is centred.
        imageLayoutParams.gravity = Gravity.CENTER;
        imageItem.setLayoutParams( imageLayoutParams );
        imageItem.setImageBitmap( mBitmap );

        // setup heading and description
        setupDescription();
    }

    /**
     * Takes the title and description from preferences, where the description screen's values are
     * read.
     */
    private void setupDescription()
    {
        String title       = mPreferences.getValue( Key.TITLE );
        String description = mPreferences.getValue( Key.DESCRIPTION );

        mTitle.setText( title );
        mDescription.setText( description );
    }

    /**
     * Only the required text fields re-validate as the user types. The phone field only gets
     * number formatting, so its rule is checked on the next validateForm call.
     */
    private void addTextChangedListener()
    {
        ArrayList<EditText> validateEditTextFields = new ArrayList<EditText>();
        validateEditTextFields.add( mFirstName );
        validateEditTextFields.add( mLastName );
        validateEditTextFields.add( mCity );
        validateEditTextFields.add( mEmail );

        // add text change listeners for validation
        for ( int i = 0; i < validateEditTextFields.size(); i++ )
        {
            final EditText editText = validateEditTextFields.get( i );
            editText.addTextChangedListener( new TextWatcher()
            {
                @Override
                public void onTextChanged( CharSequence s, int start,
                                           int before, int count )
                {
                    // Validate form
                    validateForm( false );
                }

                @Override
                public void beforeTextChanged( CharSequence s, int start,
                                               int count, int after )
                {
                }

                @Override
                public void afterTextChanged( Editable s )
                {
                }
            } );

            // Pressing delete on an already-empty field changes no text, so onTextChanged would
            // not fire. This listener re-runs validation in that case. Returning false lets the
            // key event continue as usual.
            editText.setOnKeyListener( new View.OnKeyListener()
            {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event )
                {
                    if ( ( keyCode == KeyEvent.KEYCODE_DEL )
                            && editText.getText().toString().isEmpty() )
                    {
                        // Validate form
                        validateForm( false );
                    }

                    return false;
                }
            } );
        }

        // format phone number input
        mPhoneNumber.addTextChangedListener( new PhoneNumberFormattingTextWatcher());
    }

    /**
     * Checks every rule without stopping at the first failure, so all fields' errors are updated
     * in one pass. With isSubmitted false, fields that pass have their errors cleared but no new
     * errors are shown. Returns true only if all rules pass.
     */
    private boolean validateForm(boolean isSubmitted)
    {
        boolean valid = true;

        ArrayList<EditText> nonEmptyFields = new ArrayList<EditText>();
        nonEmptyFields.add(mFirstName);
        nonEmptyFields.add(mLastName);
        nonEmptyFields.add(mCity);

        // form validation for empty fields
        for (int i = 0; i < nonEmptyFields.size(); i++) {
            final EditText editText = nonEmptyFields.get(i);
            String fieldText = editText.getText().toString();

            // if edittext empty
            if (!fieldText.trim().isEmpty()) {
                editText.setError(null);
            } else {
                valid = false;

                if (isSubmitted) {
                    // required message
                    editText.setError(getString(R.string.required_field));
                }
            }
        }

        // Spinner validation
        final TextView stateError = (TextView) findViewById(R.id.text_view_state_error);
        // The state error is shown on a separate TextView. Its click listener moves focus there so
        // the error popup appears.
        if (mSpinnerSet) {
            stateError.setError(null);
            stateError.setOnClickListener(null);
        } else {
            valid = false;

            if (isSubmitted) {
                // required message
                stateError.setError("*Required");
                stateError.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View vw) {
                        stateError.requestFocus();
                    }
                });
            }
        }

        // Email validation
        String email = mEmail.getEditableText().toString();
        // An empty string does not match Patterns.EMAIL_ADDRESS, so the email is in effect
        // required.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches() == true) {
            mEmail.setError(null);
        } else {
            valid = false;

            if (isSubmitted) {
                // invalid field message
                mEmail.setError(getString(R.string.invalid_field_email));
            }
        }

        // Phone number validation: 10 digits, or 11 with a leading 1
        String phoneNumber = mPhoneNumber.getText().toString();

        // An empty phone number is allowed; only a non-empty one has to have the right digit
        // count.
        if (phoneNumber.trim().length() > 0) {
            int count = 0;
            int validCount = 10;
            // Only digits are counted, so separators added by the formatting watcher are ignored.
            // A leading 1 raises the expected count to 11. Example: "(555) 123-4567" has 10 digits
            // and passes, "1 555 123 4567" has 11 and passes, and "555-1234" has 7 and fails.
            Pattern p = Pattern.compile("\\d");
            Matcher m = p.matcher(phoneNumber);

            while (m.find()) {
                if (count == 0 && m.group(0).equals("1")) {
                    validCount = 11;
                }
                count++;
            }

            if (count != validCount) {
                valid = false;

                if (isSubmitted) {
                    // invalid field message
                    mPhoneNumber.setError(getString(R.string.invalid_field_phone));
                }
            }
        }

        return valid;
    }

    /**
     * A positive answer clears all saved data and returns to ActivityMain with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above it, then finishes this screen. A
     * negative answer just closes the dialog.
     */
    private void showCancelDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.are_you_sure )
                .setMessage( R.string.cancel_info )
                .setPositiveButton( R.string.cancel_yes, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {

                        mPreferences.clearSavedData();

                        Intent intent = new Intent( mContext, ActivityMain.class );
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        startActivity( intent );
                        finish();
                    }
                } )
                .setNegativeButton( R.string.cancel_no, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        // if user cancels permanent discard dialog box
                    }
                } );

        // create alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Restores the last stored contact into the form. Because the text listeners are already
     * attached, each setText re-runs validateForm(false).
     */
    private void autoFillForm()
    {
        String firstName     = mPreferences.getValue( Key.FIRSTNAME );
        String lastName      = mPreferences.getValue( Key.LASTNAME );
        String city          = mPreferences.getValue( Key.CITY );
        String state         = mPreferences.getValue( Key.STATE );
        String phoneNumber   = mPreferences.getValue( Key.PHONE_NUMBER );
        String email         = mPreferences.getValue( Key.EMAIL );

        Boolean rememberMe   = mPreferences.getValueBoolean( Key.REMEMBERME );

        // fill form
        mFirstName.setText( firstName );
        mLastName.setText( lastName );
        mCity.setText( city );
        // A stored code with no entry in the index leaves the spinner on its current position.
        Integer statePosition = mStatesIndex.get( state );
        if (statePosition != null) {
            mSpinnerState.setSelection( statePosition.intValue() );
        }
        mPhoneNumber.setText( phoneNumber );
        mEmail.setText( email );
        mRememberMe.setChecked( rememberMe );
    }

    /**
     * The fields are written whatever the flag is, and the flag is stored as REMEMBERME. So
     * onDestroy keeps the draft even when the box is unchecked, and autoFillForm restores the
     * checkbox from that flag.
     */
    private void saveContact( boolean saveContact )
    {
        mPreferences.setValue ( Key.FIRSTNAME,    mFirstName.getText().toString() );
        mPreferences.setValue ( Key.LASTNAME,     mLastName.getText().toString() );
        mPreferences.setValue ( Key.CITY,         mCity.getText().toString() );
        mPreferences.setValue ( Key.STATE,        ( (State) mSpinnerState.getSelectedItem() ).getCode() );
        mPreferences.setValue ( Key.PHONE_NUMBER, mPhoneNumber.getText().toString() );
        mPreferences.setValue ( Key.EMAIL,        mEmail.getText().toString() );

        mPreferences.setValue ( Key.REMEMBERME,    saveContact );
    }

    /**
     * Clearing the contact is delegated to the preferences helper, which decides which keys are
     * removed.
     */
    private void forgetContact()
    {
        mPreferences.clearSavedContact();
    }
}
