/*
 * Drives runtime permission requests for camera, storage, contacts and location. Each request
 * method first asks shouldShowRequestPermissionRationale: if true it shows one of the nested
 * DialogFragment classes, otherwise it requests at once. A dialog shown from a fragment goes into
 * that fragment's child fragment manager, so inside the dialog getParentFragment returns it and OK
 * can repeat the request through it, sending the result to that fragment's callback with the same
 * request code. The request code and finish flag travel in the dialog's arguments Bundle and are
 * read back in onCreateDialog. Two more methods build location dialogs from layouts, and
 * isPermissionGranted reads results by position.
 */
package com.ralrovio.android.model.utils;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Build.VERSION.SDK_INT;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.legacy.app.FragmentCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.view.utils.TextViewHelper;

import java.util.ArrayList;

public abstract class PermissionUtils
{
    /**
     * Request codes come back in onRequestPermissionsResult. REQUEST_CONTACTS_PERMISSION is fixed
     * into both contacts methods and ContactsRationaleDialog, so contacts results always arrive
     * with 1021.
     */
    public static final int PERM_REQUEST_ACCESS_FINE_LOCATION = 1001;
    public static final int REQUEST_CONTACTS_PERMISSION = 1021;

    /**
     * From Android 10 (Q) background location is its own permission and is returned alongside fine
     * location; below that only fine location is asked for.
     */
    public static String[] getLocationPermissions()
    {
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION};
        }

        return new String[]{ACCESS_FINE_LOCATION};
    }

    /**
     * Check if permission with permissionId was granted or not.
     *
     * @param requestedPermissions Requested permissions for specific operation.
     * @param grantResults         Contains results for granted permissions.
     * @param permissionId         Id which identifies a permission.
     * @return True for granted permission, false otherwise.
     */
    public static boolean isPermissionGranted(String[] requestedPermissions, int[] grantResults,
                                              String permissionId)
    {
        // grantResults[i] is the result for requestedPermissions[i], so the first matching
        // position decides. For example, with requested {FINE, BACKGROUND} and results {GRANTED,
        // DENIED}, asking for BACKGROUND stops at i = 1 and returns false. An absent permission,
        // or the empty arrays delivered when a request is interrupted, returns false.
        for (int i = 0; i < requestedPermissions.length; i++) {
            if (permissionId.equals(requestedPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Needs API 17 because getChildFragmentManager and getParentFragment on platform fragments
     * exist only from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void requestCameraPermission(Fragment fragment, int requestCode, boolean finishOnDismiss)
    {
        final String permission = Manifest.permission.CAMERA;
        // The rationale check is true only after the user has denied the permission without
        // choosing not to be asked again, so a first request goes straight to the system prompt.
        if (FragmentCompat.shouldShowRequestPermissionRationale(fragment, permission)) {
            CameraRationaleDialog
                .newInstance(requestCode, finishOnDismiss)
                .show(fragment.getChildFragmentManager(), CameraRationaleDialog.TAG);
        } else {
            // After the user has chosen not to be asked again, this request is answered at once
            // with a denial and no prompt is shown.
            FragmentCompat.requestPermissions(fragment, new String[]{permission}, requestCode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void requestContactsPermission(Fragment fragment)
    {
        final String permission = Manifest.permission.READ_CONTACTS;
        // Unlike the camera and storage versions, both branches use the fixed contacts request
        // code, and the rationale dialog requests through the activity, not this fragment.
        if (FragmentCompat.shouldShowRequestPermissionRationale(fragment, permission)) {
            ContactsRationaleDialog
                .newInstance()
                .show(fragment.getChildFragmentManager(), ContactsRationaleDialog.TAG);
        } else {
            FragmentCompat.requestPermissions(fragment,
                                              new String[]{Manifest.permission.READ_CONTACTS},
                                              REQUEST_CONTACTS_PERMISSION);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void requestPermission(Fragment fragment, int requestCode, ArrayList<String> permissions,
                                         boolean finishOnDismiss)
    {
        // Collects the permissions whose rationale check is true; if even one needs explaining, a
        // single RationaleDialog covers the whole request.
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (FragmentCompat.shouldShowRequestPermissionRationale(fragment, permission)) {
                notGrantedPermissions.add(permission);
            }
        }

        if (!notGrantedPermissions.isEmpty()) {
            // The dialog receives the full permissions list, not only the ones collected above,
            // and on OK asks for every one of them together.
            RationaleDialog
                .newInstance(requestCode, permissions, finishOnDismiss)
                .show(fragment.getChildFragmentManager(), StorageRationaleDialog.TAG);
        } else {
            // With no rationale needed, all permissions go into one system prompt. toArray fills
            // the presized array in list order, which is the order grantResults will follow.
            String[] arr = new String[permissions.size()];
            permissions.toArray(arr);
            FragmentCompat.requestPermissions(fragment, arr, requestCode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void requestStoragePermission(Fragment fragment, int requestCode, boolean finishOnDismiss)
    {
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (FragmentCompat.shouldShowRequestPermissionRationale(fragment, permission)) {
            StorageRationaleDialog
                .newInstance(requestCode, finishOnDismiss)
                .show(fragment.getChildFragmentManager(), StorageRationaleDialog.TAG);
        } else {
            FragmentCompat.requestPermissions(fragment, new String[]{permission}, requestCode);
        }
    }

    /**
     * Builds a non-cancelable dialog from dialog_location_disclosure with a logo, a title and a
     * message passed through TextViewHelper.fromHtml. Back presses and outside taps do nothing, so
     * the user leaves only through the continue button, which runs listener.
     */
    public static void showLocationDisclosureDialog(Context context, @DrawableRes int logoIcon,
                                                    @StringRes int titleRes, @StringRes int messageRes,
                                                    DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_location_disclosure, null);

        ImageView logoIv = layout.findViewById(R.id.dialog_logo_iv);
        logoIv.setImageResource(logoIcon);

        TextView titleTv = layout.findViewById(R.id.dialog_title_tv);
        titleTv.setText(titleRes);

        TextView descriptionTv = layout.findViewById(R.id.dialog_desc_tv);
        String description = context.getString(messageRes);
        descriptionTv.setText(TextViewHelper.fromHtml(description));

        dialogBuilder.setView(layout)
                     .setCancelable(false)
                     .setPositiveButton(R.string.continue_lbl, listener);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Same pattern with dialog_location_info, but with caller-chosen positive and negative labels
     * and listeners. As the dialog cannot be cancelled, it closes only through one of the two
     * buttons.
     */
    public static void showLocationPermissionInfoDialog(Context context, @StringRes int messageRes,
                                                        @StringRes int positiveTextRes,
                                                        DialogInterface.OnClickListener positiveClickListener,
                                                        @StringRes int negativeTextRes,
                                                        DialogInterface.OnClickListener negativeClickListener)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_location_info, null);

        TextView descriptionTv = layout.findViewById(R.id.dialog_desc_tv);
        descriptionTv.setText(messageRes);

        dialogBuilder.setView(layout)
                     .setCancelable(false)
                     .setPositiveButton(positiveTextRes, positiveClickListener)
                     .setNegativeButton(negativeTextRes, negativeClickListener);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Activity version of the contacts request. The dialog goes into the activity's platform
     * fragment manager, which matches the android.app DialogFragment it extends.
     */
    public static void requestContactsPermission(AppCompatActivity activity)
    {
        if (ActivityCompat
            .shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS))
        {
            ContactsRationaleDialog
                .newInstance()
                .show(activity.getFragmentManager(), ContactsRationaleDialog.TAG);
        } else {
            ActivityCompat
                .requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                                    REQUEST_CONTACTS_PERMISSION);
        }
    }

    /**
     * Shown from an activity, the storage dialog has no parent fragment, so its OK button falls
     * back to ActivityCompat and the result reaches the activity's callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void requestStoragePermission(Activity activity, int requestCode, boolean finishOnDismiss)
    {
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            StorageRationaleDialog
                .newInstance(requestCode, finishOnDismiss)
                .show(activity.getFragmentManager(), StorageRationaleDialog.TAG);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static class CameraRationaleDialog extends DialogFragment
    {
        public static final String TAG = "CameraRationaleDialog";
        /**
         * Filled from the arguments in onCreateDialog, which runs before the dialog can be
         * dismissed, so onDismiss sees the caller's value.
         */
        private boolean finishOnDismiss = false;

        public static CameraRationaleDialog newInstance(int requestCode, boolean finishOnDismiss)
        {
            final Bundle arguments = new Bundle();
            arguments.putInt("requestCode", requestCode);
            arguments.putBoolean("finish", finishOnDismiss);
            CameraRationaleDialog dialog = new CameraRationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Bundle arguments = getArguments();
            // Values come from the arguments rather than from newInstance parameters kept in
            // fields. The system recreates a DialogFragment through its no-argument constructor
            // and restores its arguments, so only these survive.
            final int requestCode = arguments.getInt("requestCode");
            finishOnDismiss = arguments.getBoolean("finish");
            // This dialog has no activity fallback like the storage dialog, so it must be shown
            // through a fragment's child fragment manager for this to be set.
            final Fragment parentFragment = getParentFragment();
            return new android.app.AlertDialog.Builder(getActivity())
                .setMessage(R.string.permission_rationale_camera)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        FragmentCompat
                            .requestPermissions(parentFragment,
                                                new String[]{Manifest.permission.CAMERA},
                                                requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            super.onDismiss(dialog);
            // onDismiss follows every way of closing, OK included. With finish set, the activity
            // finishes even as the permission prompt is started. The dismissal that tears the
            // dialog down with its screen (rotation, recreation) comes when it is no longer
            // resumed, and leaves the activity alone.
            if (finishOnDismiss && isResumed()) {
                // getActivity is still attached here because the fragment was just checked to be
                // resumed.
                getActivity().finish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static class StorageRationaleDialog extends DialogFragment
    {
        public static final String TAG = "StorageRationaleDialog";
        private boolean finishOnDismiss = false;

        public static StorageRationaleDialog newInstance(int requestCode, boolean finishOnDismiss)
        {
            final Bundle arguments = new Bundle();
            arguments.putInt("requestCode", requestCode);
            arguments.putBoolean("finish", finishOnDismiss);
            StorageRationaleDialog dialog = new StorageRationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Bundle arguments = getArguments();
            final int requestCode = arguments.getInt("requestCode");
            finishOnDismiss = arguments.getBoolean("finish");
            final Fragment parentFragment = getParentFragment();
            return new android.app.AlertDialog.Builder(getActivity())
                .setMessage(R.string.permission_rationale_storage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Null when the dialog was shown from the activity overload of
                        // requestStoragePermission; the request then goes through the activity.
                        if (parentFragment != null) {
                            FragmentCompat
                                .requestPermissions(parentFragment,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    requestCode);
                        } else {
                            ActivityCompat
                                .requestPermissions(getActivity(),
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    requestCode);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            super.onDismiss(dialog);
            // Same rule as CameraRationaleDialog: the activity finishes only on a dismissal while
            // resumed, not on teardown with the screen.
            if (finishOnDismiss && isResumed()) {
                getActivity().finish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static class RationaleDialog extends DialogFragment
    {
        public static final String TAG = "RationaleDialog";

        private boolean finishOnDismiss = false;
        /**
         * Starts empty and is replaced from the arguments in onCreateDialog. The OK handler reads
         * this field when it is clicked.
         */
        private ArrayList<String> notGrantedPermissions = new ArrayList<>();

        public static RationaleDialog newInstance(int requestCode, ArrayList<String> permissions,
                                                  boolean finishOnDismiss)
        {
            final Bundle arguments = new Bundle();
            arguments.putInt("requestCode", requestCode);
            arguments.putBoolean("finish", finishOnDismiss);
            arguments.putStringArrayList("not_granted_permissions", permissions);
            RationaleDialog dialog = new RationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Bundle arguments = getArguments();
            final int requestCode = arguments.getInt("requestCode");
            finishOnDismiss = arguments.getBoolean("finish");
            notGrantedPermissions = arguments.getStringArrayList("not_granted_permissions");

            // The message joins fixed texts: the camera text plus a newline, then the storage
            // text. Both present gives the camera line then the storage line, and only storage
            // gives the storage text alone. A list with neither gives an empty message, since
            // other permissions add no text.
            StringBuilder stringBuilder = new StringBuilder();
            if (notGrantedPermissions.contains(Manifest.permission.CAMERA)) {
                stringBuilder.append(getString(R.string.permission_rationale_camera));
                stringBuilder.append("\n");
            }

            if (notGrantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                stringBuilder.append(getString(R.string.permission_rationale_storage));
            }

            final Fragment parentFragment = getParentFragment();
            return new android.app.AlertDialog.Builder(getActivity())
                .setMessage(stringBuilder.toString())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The array is built at click time from the field, in list order.
                        String[] arr = new String[notGrantedPermissions.size()];
                        notGrantedPermissions.toArray(arr);

                        // Routes through the parent fragment when there is one, so its callback
                        // receives the result; otherwise it goes through the activity.
                        if (parentFragment != null) {
                            FragmentCompat.requestPermissions(parentFragment,
                                                              arr,
                                                              requestCode);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), arr, requestCode);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            super.onDismiss(dialog);
            // Same finish rule as the other rationale dialogs.
            if (finishOnDismiss && isResumed()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Holds no arguments and no finish flag. Its OK always requests READ_CONTACTS through the host
     * activity with REQUEST_CONTACTS_PERMISSION, whichever overload showed it, so the result
     * arrives in the activity's callback.
     */
    public static class ContactsRationaleDialog extends DialogFragment
    {
        public static final String TAG = "ContactsRationaleDialog";

        public static ContactsRationaleDialog newInstance()
        {
            final Bundle arguments = new Bundle();
            ContactsRationaleDialog dialog = new ContactsRationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            return new android.app.AlertDialog.Builder(getActivity())
                .setMessage(R.string.settings_contacts_rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ActivityCompat
                            .requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.READ_CONTACTS},
                                                REQUEST_CONTACTS_PERMISSION);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        }
    }

    /**
     * Shows a caller-supplied message with only an OK button; nothing here finishes the activity
     * or requests a permission.
     */
    public static class PermissionErrorDialog extends DialogFragment
    {
        public static final String TAG = "PermissionErrorDialog";

        public static PermissionErrorDialog newInstance(String text)
        {
            PermissionErrorDialog dialog = new PermissionErrorDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", text);
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Activity activity = getActivity();
            // The message is read from the arguments so it survives recreation of the fragment.
            return new android.app.AlertDialog.Builder(activity)
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        }
    }
}
