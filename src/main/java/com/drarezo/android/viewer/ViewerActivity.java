/*
 * Hosts a web-content viewer whose Controller is built on a background "init" thread started in
 * onResume and later supplied through setController. Background work talks to the main thread by
 * sending Messages to the Handler bound to this activity; handleMessage either forwards them to
 * the controller or queues them in dialogMessages and calls showDialog. onPrepareDialog then takes
 * the first queued message and fills the dialog with it, pausing the controller until a button or
 * MESSAGE_HIDE_DIALOG resumes it. Lifecycle callbacks pause and resume the controller, WebView
 * timers and cookie syncing, and notify page JavaScript through javascript: URLs. openUrl hands
 * URLs to other apps and reports a numeric result back to an optional JavaScript function.
 */
package com.drarezo.android.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;

import com.drarezo.android.R;

import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.LinkedList;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.RedirectException;

public class ViewerActivity extends Activity implements Handler.Callback
{

    /**
     * Dialog ids passed to showDialog and onCreateDialog; the four application alerts have zero to
     * three buttons, and the zero-button one is not cancelable, so only MESSAGE_HIDE_DIALOG closes
     * it.
     */
    public static final int        DIALOG_APPLICATION_ALERT          = 1;
    public static final int        DIALOG_APPLICATION_ALERT_1_BUTTON = 2;
    public static final int        DIALOG_APPLICATION_ALERT_2_BUTTON = 3;
    public static final int        DIALOG_APPLICATION_ALERT_3_BUTTON = 4;
    public static final int        DIALOG_ERROR_FATAL                = 5;
    public static final int        DIALOG_ERROR_REDIRECT             = 6;

    /**
     * Message.what codes dispatched by handleMessage; for MESSAGE_SHOW_DIALOG and
     * MESSAGE_HIDE_DIALOG, arg1 carries the dialog id.
     */
    static final int               MESSAGE_SHOW_DIALOG               = 1;
    static final int               MESSAGE_HIDE_DIALOG               = 2;
    static final int               MESSAGE_SHOW_MENU                 = 3;
    static final int               MESSAGE_HIDE_MENU                 = 4;
    static final int               MESSAGE_SHOW_ALERT                = 5;
    static final int               MESSAGE_HIDE_ALERT                = 6;
    static final int               MESSAGE_PREPARE_ALERT             = 7;

    /**
     * Request code whose result onActivityResult passes to controller.phoneNumberSelected.
     */
    static final int               SUBACTIVITY_SELECT_PHONE_NUMBER   = 1;

    /**
     * Created lazily and shared by every button of every application alert dialog; the pressed
     * button is identified by its text, not by the listener.
     */
    private DialogInterface.OnClickListener alertDialogOnClickListener;
    /**
     * FIFO of pending MESSAGE_SHOW_DIALOG messages; each showDialog call consumes at most one of
     * them in onPrepareDialog, so adds and removes must stay paired.
     */
    private final LinkedList<Message>       dialogMessages            = new LinkedList<Message>( );
    /**
     * Built on the thread that constructs the activity, the main thread, so handleMessage runs
     * there and may touch dialogs and the WebView.
     */
    private final Handler          handler                           = new Handler( this );

    private Controller             controller;
    /**
     * Filled from the queued message when DIALOG_ERROR_REDIRECT is prepared and opened by that
     * dialog's details button.
     */
    private String                 redirectLocation;

    private DialogInterface.OnClickListener getAlertDialogOnClickListener( )
    {
        // A single instance is enough because onClick reads everything it needs from the dialog
        // and the button index.
        if ( alertDialogOnClickListener == null )
        {
            alertDialogOnClickListener = new DialogInterface.OnClickListener( )
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    // The button text is sent to the page with single quotes escaped so it stays
                    // inside the JavaScript string literal, e.g. Don't becomes Don\'t.
                    Button button = ( ( AlertDialog ) dialog ).getButton( which );
                    controller.getWebView( )
                              .loadUrl(
                                        "javascript:application.__alertButtonClicked( '"
                                            + button.getText( ).toString( ).replace( "'", "\\'" ) + "' );" );
                    // Undoes the controller.pause made in onPrepareDialog when the alert was
                    // shown.
                    controller.resume( );
                }
            };
        }

        return alertDialogOnClickListener;
    }

    public Controller getController( )
    {
        return controller;
    }

    public Handler getHandler( )
    {
        return handler;
    }

    @Override
    public boolean handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            case MESSAGE_SHOW_DIALOG:
                // A missing text is replaced with the generic error string so onPrepareDialog can
                // call obj.toString without a null check.
                if ( msg.obj == null )
                {
                    msg.obj = getString( R.string.error_unknown );
                }

                // Queued before showDialog because showDialog prepares the dialog, and
                // onPrepareDialog takes its content from the head of this queue.
                synchronized ( dialogMessages )
                {
                    dialogMessages.add( msg );
                }
                showDialog( msg.arg1 );
                break;
            case MESSAGE_HIDE_DIALOG:
                // dismissDialog keeps the dialog cached for reuse; resume balances the pause made
                // when the dialog was prepared.
                dismissDialog( msg.arg1 );
                controller.resume( );
                break;
            case MESSAGE_SHOW_MENU:
                controller.openMenu( );
                break;
            case MESSAGE_HIDE_MENU:
                controller.closeMenu( );
                break;
            case MESSAGE_SHOW_ALERT:
                controller.openAlert( );
                break;
            case MESSAGE_HIDE_ALERT:
                controller.closeAlert( );
                break;
            case MESSAGE_PREPARE_ALERT:
                controller.prepareAlert( msg );
                break;
            default:
                // Unknown codes are reported as not handled so the Handler can treat them itself.
                return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        switch ( requestCode )
        {
            case SUBACTIVITY_SELECT_PHONE_NUMBER:
                controller.phoneNumberSelected( resultCode, data );
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged( final Configuration newConfig )
    {
        // The controller is null until the background initialization has supplied it, so early
        // configuration changes only reach the superclass.
        if ( controller != null )
        {
            controller.updateUserAgent( );
        }

        super.onConfigurationChanged( newConfig );
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // CookieSyncManager must exist before getInstance is used in onResume and onPause; expired
        // and session cookies are removed so each launch starts without a previous session.
        CookieSyncManager.createInstance( this );
        final CookieManager cookieManager = CookieManager.getInstance( );
        cookieManager.removeExpiredCookie( );
        cookieManager.removeSessionCookie( );

        // This layout stays up until the controller is ready; onResume reinstalls it when it drops
        // an unconfigured controller.
        setContentView( R.layout.main );
    }

    @Override
    protected Dialog onCreateDialog( final int id )
    {
        // Stays null for unknown ids, so no dialog is created for them.
        AlertDialog alertDialog = null;

        switch ( id )
        {
            case DIALOG_APPLICATION_ALERT:
                // The empty message is set at build time because an AlertDialog only gets a
                // message view if one is given then, so later setMessage calls can fill it.
                alertDialog =
                              new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_dialog_alert )
                                                             .setTitle( R.string.dialog_title_alert )
                                                             .setMessage( "" )
                                                             .setCancelable( false )
                                                             .create( );

                break;
            case DIALOG_APPLICATION_ALERT_1_BUTTON:
                // Buttons must be added here to exist in the dialog at all; their text is what the
                // shared listener reports to the page as the choice.
                alertDialog =
                              new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_dialog_alert )
                                                             .setTitle( R.string.dialog_title_alert )
                                                             .setMessage( "" )
                                                             .setPositiveButton( "a",
                                                                                 getAlertDialogOnClickListener( ) )
                                                             .setCancelable( false )
                                                             .create( );
                break;
            case DIALOG_APPLICATION_ALERT_2_BUTTON:
                alertDialog =
                              new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_dialog_alert )
                                                             .setTitle( R.string.dialog_title_alert )
                                                             .setMessage( "" )
                                                             .setPositiveButton( "a",
                                                                                 getAlertDialogOnClickListener( ) )
                                                             .setNeutralButton( "b",
                                                                                getAlertDialogOnClickListener( ) )
                                                             .setCancelable( false )
                                                             .create( );
                break;
            case DIALOG_APPLICATION_ALERT_3_BUTTON:
                alertDialog =
                              new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_dialog_alert )
                                                             .setTitle( R.string.dialog_title_alert )
                                                             .setMessage( "" )
                                                             .setPositiveButton( "a",
                                                                                 getAlertDialogOnClickListener( ) )
                                                             .setNeutralButton( "b",
                                                                                getAlertDialogOnClickListener( ) )
                                                             .setNegativeButton( "c",
                                                                                 getAlertDialogOnClickListener( ) )
                                                             .setCancelable( false )
                                                             .create( );
                break;
            case DIALOG_ERROR_FATAL:
                // The only way out of this non-cancelable dialog closes the viewer; removeDialog
                // drops the cached dialog before finish.
                alertDialog =
                              new AlertDialog.Builder( this ).setTitle( R.string.dialog_title_error )
                                                             .setMessage( "" )
                                                             .setPositiveButton( R.string.button_close,
                                                                                 new DialogInterface.OnClickListener( )
                                                                                 {
                                                                                     @Override
                                                                                     public void onClick( final DialogInterface dialog,
                                                                                                          final int which )
                                                                                     {
                                                                                         removeDialog( DIALOG_ERROR_FATAL );
                                                                                         ViewerActivity.this.finish( );
                                                                                     }
                                                                                 } )
                                                             .setCancelable( false )
                                                             .create( );
                break;
            case DIALOG_ERROR_REDIRECT:
                // The explanation is formatted once when the dialog is created, using the app
                // name; the redirect target arrives later through onPrepareDialog into
                // redirectLocation.
                alertDialog =
                              new AlertDialog.Builder( this ).setTitle( R.string.dialog_title_error )
                                                             .setMessage( MessageFormat.format( getString( R.string.error_configuration_redirected ),
                                                                                                getString( R.string.name ) ) )
                                                             .setPositiveButton( R.string.button_details,
                                                                                 new DialogInterface.OnClickListener( )
                                                                                 {
                                                                                     @Override
                                                                                     public void onClick( final DialogInterface dialog,
                                                                                                          final int which )
                                                                                     {
                                                                                         removeDialog( DIALOG_ERROR_REDIRECT );
                                                                                         // Passing a null listener means no JavaScript result
                                                                                         // callback is made, which matters because the
                                                                                         // activity finishes right after.
                                                                                         openUrl( redirectLocation,
                                                                                                  null );
                                                                                         ViewerActivity.this.finish( );
                                                                                     }
                                                                                 } )
                                                             .setNegativeButton( R.string.button_close,
                                                                                 new DialogInterface.OnClickListener( )
                                                                                 {
                                                                                     @Override
                                                                                     public void onClick( final DialogInterface dialog,
                                                                                                          final int which )
                                                                                     {
                                                                                         removeDialog( DIALOG_ERROR_REDIRECT );
                                                                                         ViewerActivity.this.finish( );
                                                                                     }
                                                                                 } )
                                                             .setCancelable( false )
                                                             .create( );
                break;
            default:
                break;
        }

        return alertDialog;
    }

    @Override
    protected void onDestroy( )
    {
        if ( controller != null )
        {
            // The controller is destroyed and then cleared so later callbacks see null and skip
            // it.
            controller.destroy( );
            controller = null;
        }
        super.onDestroy( );
    }

    @Override
    public boolean onKeyDown( final int keyCode, final KeyEvent event )
    {
        // The controller gets the first chance at each key; unhandled keys, or any key before
        // initialization, go to the default handling.
        return ( controller != null && controller.keyEvent( keyCode ) ) ? true : super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onMenuOpened( final int featureId, final Menu menu )
    {
        // Only the options panel's open and close states are reported to the controller.
        if ( featureId == Window.FEATURE_OPTIONS_PANEL && controller != null )
        {
            controller.setMenuShown( true );
        }

        return super.onMenuOpened( featureId, menu );
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        // As with keys, the controller decides first and the superclass handles the rest.
        return ( controller != null && controller.optionsItemSelected( item ) ) ? true
                                                                               : super.onOptionsItemSelected( item );
    }

    @Override
    public void onPanelClosed( final int featureId, final Menu menu )
    {
        if ( featureId == Window.FEATURE_OPTIONS_PANEL && controller != null )
        {
            controller.setMenuShown( false );
        }

        super.onPanelClosed( featureId, menu );
    }

    @Override
    protected void onPause( )
    {
        if ( controller != null )
        {
            // The controller is paused, the page is told through its application object if it has
            // one, and then WebView timers are paused, which affects all WebViews in the process.
            controller.pause( );

            final WebView webView = controller.getWebView( );
            if ( webView != null )
            {
                webView.loadUrl( "javascript:if ( this.application ) { application.__handlePause( ); }" );
                webView.pauseTimers( );
            }
        }

        // Cookie syncing stops while paused and is restarted at the start of onResume.
        CookieSyncManager.getInstance( ).stopSync( );

        super.onPause( );
    }

    @Override
    protected void onPrepareDialog( final int id, final Dialog dialog )
    {
        // Runs on every showDialog; when no message is queued, the dialog keeps whatever content
        // it had before.
        synchronized ( dialogMessages )
        {
            if ( !dialogMessages.isEmpty( ) )
            {
                if ( controller != null )
                {
                    // The controller stays paused while the dialog is up; the alert button
                    // listener or MESSAGE_HIDE_DIALOG resumes it.
                    controller.pause( );
                }

                switch ( id )
                {
                    case DIALOG_APPLICATION_ALERT:
                    case DIALOG_APPLICATION_ALERT_1_BUTTON:
                    case DIALOG_APPLICATION_ALERT_2_BUTTON:
                    case DIALOG_APPLICATION_ALERT_3_BUTTON:
                        if ( controller != null )
                        {
                            // For application alerts the controller fills the dialog from the
                            // message; without a controller the message stays at the head of the
                            // queue.
                            controller.prepareDialog( id, ( AlertDialog ) dialog, dialogMessages.removeFirst( ) );
                        }
                        break;
                    case DIALOG_ERROR_FATAL:
                        final AlertDialog alertDialog = ( AlertDialog ) dialog;
                        // Fatal errors show the queued text directly, which handleMessage
                        // guarantees is non-null.
                        alertDialog.setMessage( dialogMessages.removeFirst( ).obj.toString( ) );
                        break;
                    case DIALOG_ERROR_REDIRECT:
                        // The redirect dialog's text was fixed at creation, so the queued text is
                        // kept as the location the details button opens.
                        redirectLocation = dialogMessages.removeFirst( ).obj.toString( );
                        break;
                    default:
                        break;
                }
            }
        }

        super.onPrepareDialog( id, dialog );
    }

    @Override
    public boolean onPrepareOptionsMenu( final Menu menu )
    {
        if ( controller != null )
        {
            controller.prepareOptionsMenu( menu );
        }

        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    protected void onResume( )
    {
        CookieSyncManager.getInstance( ).startSync( );

        // A fresh initialization runs on first start, after onDestroy cleared the controller, or
        // when the current controller has no configuration; in the last case that controller is
        // dropped and the start layout restored.
        if ( controller == null || controller.getConfiguration( ) == null )
        {
            if ( controller != null )
            {
                controller = null;
                setContentView( R.layout.main );
            }

            // initialize our viewer asynchronously
            final Thread initializeThread = new Thread( new InitializeViewerRunnable( this ), "init" );
            // Initialization runs off the main thread so onResume returns at once; results come
            // back through setController and the handler.
            initializeThread.start( );
        }
        else
        {
            final WebView webView = controller.getWebView( );
            if ( webView != null )
            {
                // Timers are resumed before the page is told to resume, the reverse order of
                // onPause.
                webView.resumeTimers( );
                webView.loadUrl( "javascript:if ( this.application ) { application.__handleResume( ); }" );
            }

            controller.resume( );
        }

        super.onResume( );
    }

    /**
     * Opens another application to perform the default platform action for the URL scheme specified. The second
     * parameter is an optional JavaScript function that is called after an attempt has been made to open the URL.
     * The callback takes two parameters - a code representing the success or failure state of an intent to open the
     * URL & a string representing a message describing the results of the operation.
     * 
     * <ul>
     * <li>30 - intent to open indicated URL failed with error</li>
     * <li>31 - intent to open indicated URL successful</li>
     * <li>32 - URL not opened because it is null or empty</li>
     * <li>33 - URL not opened because it has no scheme</li>
     * <li>34 - URL not opened because scheme is not supported</li>
     * </ul>
     * 
     * @param url
     *            the URL to open
     * @param listener
     *            optional JavaScript function to call back to after an attempt is made to open the URL
     */
    public void openUrl( final String url, final String listener )
    {
        // Every path sets code and message, which are then passed to the listener if one was
        // given.
        int code;
        String message;

        // Null or empty URLs yield code 32 without attempting an intent.
        if ( TextUtils.isEmpty( url ) )
        {
            code = Controller.URL_INVALID_URL;
            message = getString( R.string.url_invalid_url );
        }
        else
        {
            final Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );

            final String scheme = intent.getScheme( );
            if ( TextUtils.isEmpty( scheme ) )
            {
                code = Controller.URL_NO_SCHEME;
                message = getString( R.string.url_no_scheme );
            }
            else
            {
                if ( "sms".equals( scheme ) )
                {
                    // Use the host part as the address, and
                    // the "body" query parameter as the body for the SMS intent
                    intent.setType( "vnd.android-dir/mms-sms" );
                    final Uri uri = Uri.parse( url.replaceFirst( ":", "://" ) );

                    final String address = uri.getHost( );
                    final String body = uri.getQueryParameter( "body" );

                    if ( !TextUtils.isEmpty( address ) )
                    {
                        intent.putExtra( "address", address.replace( ',', ';' ) );
                    }
                    if ( !TextUtils.isEmpty( body ) )
                    {
                        intent.putExtra( "sms_body", body );
                    }

                    // We should return to our app after the message is sent
                    intent.putExtra( "exit_on_sent", true );
                }
                else if ( "tel".equals( scheme ) )
                {
                    // tel: URLs open the dialer with the number filled in instead of using the
                    // plain view action.
                    intent.setAction( Intent.ACTION_DIAL );
                }

                try
                {
                    startActivity( intent );
                    code = Controller.URL_SUCCESS;
                    message = getString( R.string.url_success );
                }
                catch ( final ActivityNotFoundException ex )
                {
                    // No installed activity handles the intent, reported as an unsupported scheme,
                    // code 34.
                    code = Controller.URL_UNSUPPORTED_SCHEME;
                    message = getString( R.string.url_unsupported_scheme );
                }
                catch ( final Exception ex )
                {
                    // Any other failure when starting the activity gives code 30.
                    code = Controller.URL_FAILURE;
                    message = getString( R.string.url_failure );
                }
            }
        }

        // Signal the listener as required
        if ( !TextUtils.isEmpty( listener ) )
        {
            // The listener is called as a JavaScript function with the code and the message;
            // without a controller no WebView exists, so no callback is made.
            if ( controller != null )
            {
                controller.getWebView( ).loadUrl( "javascript:" + listener + "( " + code + ", '" + message + "' );" );
            }
        }
    }

    /**
     * Converts an exception into a message and sends it to be shown in the given dialog. The product key is appended
     * unless the exception is a redirect.
     * 
     * @param ex
     *            the exception to be converted into a message
     * @param dialog
     *            the id of the dialog to show the message in
     */
    public void sendExceptionMessage( final Exception ex, final int dialog )
    {
        String text;

        // Known network failures, and failures without a message, get fixed user-facing texts;
        // anything else shows the exception's own message.
        if ( ex instanceof UnknownHostException )
        {
            text = getString( R.string.error_no_connectivity );
        }
        else if ( ex instanceof NoHttpResponseException || ex.getMessage( ) == null )
        {
            text = MessageFormat.format( getString( R.string.error_not_available ), getString( R.string.name ) );
        }
        else
        {
            text = ex.getMessage( );
        }

        // Redirect texts are left untouched because, when shown in DIALOG_ERROR_REDIRECT, the text
        // becomes redirectLocation and is opened as a URL; other errors get the installation key
        // appended when one exists.
        if ( this.controller != null && !( ex instanceof RedirectException ) )
        {
            final String productKey = this.controller.getInstallationKey( );
            if ( productKey != null )
            {
                text += "\n\n" + getString( R.string.label_product_key ) + " " + productKey;
            }
        }

        // send the message in a callback in our main thread
        final Handler handler = getHandler( );
        // arg1 carries the dialog id and obj the text; sending at the front of the queue makes
        // this dialog appear before messages already waiting.
        final Message message = handler.obtainMessage( MESSAGE_SHOW_DIALOG, dialog, 0, text );
        handler.sendMessageAtFrontOfQueue( message );
    }

    public void setController( final Controller controller )
    {
        // Called once initialization has built a controller; until then every callback checks for
        // null and skips controller work.
        this.controller = controller;
    }
}
