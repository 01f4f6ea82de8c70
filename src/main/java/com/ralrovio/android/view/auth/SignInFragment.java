/*
 * Sign-in screen that collects a company ID, username and password, forwards them to its
 * presenter, and shows the dialogs and navigation the presenter asks for through the view
 * interface. Setup in onViewCreated binds every widget and listener. The presenter is built from
 * the fragment's arguments, so the two factory methods decide whether the fields can be prefilled.
 * The info icons beside the company and username fields share a single tooltip slot, so at most
 * one hint bubble is on screen at once. A password-field icon toggles masking, and five quick taps
 * on it open a hidden settings screen.
 */
package com.ralrovio.android.view.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.auth.NewUser;
import com.ralrovio.android.model.utils.ColorUtils;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.auth.SignInPresenter;
import com.ralrovio.android.view.auth.solutions.SolutionsDescFragment;
import com.ralrovio.android.view.base.BaseSupFragment;
import com.ralrovio.android.view.settings.application.AppHiddenSettingsActivity;
import com.ralrovio.android.view.widgets.ViewTooltip;
import com.google.android.material.textfield.TextInputEditText;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

public class SignInFragment extends BaseSupFragment<SignInPresenter> implements ISignInView {

	/**
	 * Returned by getViewTag and used as the log tag in removeTooltip.
	 */
	public static final String TAG = "SignInFragment";

	private TextInputEditText companyIdField;
	private TextInputEditText usernameField;
	private TextInputEditText passwordField;
	private TextView requestNewPasswordText;
	private Button loginButton;
	private Button ssoLoginButton;
	private TextView createAccountText;
	private ImageView logoImage;
	private ImageView showInfoIcon;
	private ImageView clearUserIcon;
	private ImageView showPasswordIcon;
	/**
	 * The current hint bubble, or null when none is showing; both info icons and removeTooltip
	 * read and clear it.
	 */
	private ViewTooltip tooltip;
	/**
	 * The view returned by showing the tooltip; it is set together with tooltip and removed by
	 * removeTooltip.
	 */
	private ViewTooltip.TooltipView tooltipView;

	@Override
	public void focusOnCompanyId() {
		showKeyboard(companyIdField);
	}

	@Override
	public void focusOnUserName() {
		showKeyboard(usernameField);
	}

	/**
	 * Reads the live field text, so the presenter always sees what is on screen rather than a
	 * cached copy.
	 */
	@Override
	public String getCompanyId() {
		return companyIdField.getText()
			.toString();
	}

	@Override
	protected String getViewTag() {
		return TAG;
	}

	@Override
	public String getPassword() {
		return passwordField.getText().toString();
	}

	@Override
	public String getUserName() {
	    return usernameField.getText().toString();
	}

    /**
     * Request code 1 is handled as the single sign-on result: AppAuth's fromIntent pulls a
     * response and an exception out of the returned intent, and both go to the presenter. Any
     * other code falls through to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(data);
                AuthorizationException authException = AuthorizationException.fromIntent(data);
                presenter.processSso(authResponse, authException);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Options-menu participation is enabled here before the layout is inflated.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_sign_in, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		logoImage = view.findViewById(R.id.logo_iv);
		companyIdField =  view.findViewById(R.id.company_id_et);

		// While the field has focus, its side icon turns into a clear button; when focus leaves,
		// it goes back to an info icon. showInfoIcon is looked up just below, which works because
		// this callback only fires after setup has finished.
		companyIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showInfoIcon.setImageResource(R.drawable.ic_cancel_34dp);
				} else {
					showInfoIcon.setImageResource(R.drawable.ic_icon_info);
				}
			}
		});

		showInfoIcon = view.findViewById(R.id.show_info_iv);
		showInfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The same icon does two jobs. With focus it empties the field; without focus it
				// shows a hint bubble.
				if (companyIdField.hasFocus()) {
					companyIdField.setText("");
				} else {
					// A bubble is already visible, so the click is ignored rather than stacking a
					// second bubble.
					if (tooltip != null && tooltipView != null) {
						return;
					}

					// The bubble sits above the icon, hides itself after 5000 ms or on a tap, and
					// uses 10 dp corners and a 10 dp arrow, converted to pixels.
					tooltip = ViewTooltip
						.on(getActivity(), v)
						.corner((int) MetricsUtils.convertDpToPixel(10))
						.autoHide(true, 5000)
						.clickToHide(true)
						.position(ViewTooltip.Position.TOP)
						.text(getString(R.string.company_id_tip))
						.textColor(Color.WHITE)
						.color(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue))
						.arrowHeight((int) MetricsUtils.convertDpToPixel(10))
						.arrowWidth((int) MetricsUtils.convertDpToPixel(10))
						.onHide(new ViewTooltip.ListenerHide() {
							@Override
							public void onHide(final View view) {
								// Clearing both fields on hide frees the shared slot, so either
								// icon can open a new bubble.
								tooltipView = null;
								tooltip = null;
							}
						});
					tooltipView = tooltip.show();
				}
			}
		});
		// Any relayout of the icon, such as the keyboard opening, drops the bubble so it is not
		// left pointing at a stale position.
		showInfoIcon.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(final View v, final int left, final int top, final int
				right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
				removeTooltip();
			}
		});

		usernameField =  view.findViewById(R.id.username_et);
		// Same clear-or-info icon behaviour as the company field, using the username hint text.
		usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearUserIcon.setImageResource(R.drawable.ic_cancel_34dp);
				} else {
					clearUserIcon.setImageResource(R.drawable.ic_icon_info);
				}
			}
		});

		clearUserIcon = view.findViewById(R.id.clear_user_iv);
		clearUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (usernameField.hasFocus()) {
					usernameField.setText("");
				} else {
					// Shares the guard with the company icon, so only one bubble exists across
					// both icons.
					if (tooltip != null && tooltipView != null) {
						return;
					}

					tooltip = ViewTooltip
						.on(getActivity(), v)
						.corner((int) MetricsUtils.convertDpToPixel(10))
						.autoHide(true, 5000)
						.clickToHide(true)
						.position(ViewTooltip.Position.TOP)
						.text(getString(R.string.username_tip))
						.textColor(Color.WHITE)
						.color(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue))
						.arrowHeight((int) MetricsUtils.convertDpToPixel(10))
						.arrowWidth((int) MetricsUtils.convertDpToPixel(10))
						.onHide(new ViewTooltip.ListenerHide() {
							@Override
							public void onHide(final View view) {
								tooltipView = null;
								tooltip = null;
							}
						});
					tooltipView = tooltip.show();
				}
			}
		});

		passwordField =  view.findViewById(R.id.password_et);
		// Pressing Done on the keyboard submits the same three values as the login button.
		// Returning true consumes the action; other actions return false and keep their default
		// handling.
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard();
					presenter.signIn(companyIdField.getText().toString(), usernameField.getText().toString(),
						passwordField.getText().toString());

					return true;
				}

				return false;
			}
		});
		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty password: the button is disabled, its text gets midnight with alpha 127
				// and its tint turns grey. Any text at all re-enables it with white text on a
				// midnight tint.
				if (TextUtils.isEmpty(s)) {
					loginButton.setEnabled(false);
					int colorMidnight = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorMidnight);
					int colorWithOpacity = ColorUtils.addAlpha(colorMidnight, 127);
					loginButton.setTextColor(colorWithOpacity);
					ViewCompat.setBackgroundTintList(loginButton, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor
						(requireContext(), R.color.colorSignInButtonGrey)));

				} else {
					loginButton.setEnabled(true);
					int colorMidnight = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorMidnight);
					loginButton.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
					ViewCompat.setBackgroundTintList(loginButton, ColorStateList.valueOf(colorMidnight));
				}
			}
		});

		showPasswordIcon =  view.findViewById(R.id.show_password_iv);
		showPasswordIcon.setOnClickListener(new View.OnClickListener() {

			// The handler and the tap counters are fields of this listener instance, so they
			// survive from one click to the next.
			Handler handler = new Handler();
			int tapCount = 0;
			long lastTapTime = 0;
			long downTime = 0;

			// Null as transformation method shows plain text; the password transformation masks
			// it. The presenter is told the new state, and the cursor position is saved and
			// restored so swapping the transformation does not move it.
			private void updatePasswordVisibility() {
				int cursorPosition = passwordField.getSelectionEnd();

				if (isPasswordHidden()) {
					passwordField.setTransformationMethod(null);
					presenter.setShowPassword(true);
					showPasswordIcon.setImageResource(R.drawable.ic_visible_pwd);
				} else {
					passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					presenter.setShowPassword(false);
					showPasswordIcon.setImageResource(R.drawable.ic_hidden_pwd);
				}
				passwordField.setSelection(cursorPosition);
			}

			@Override
			public void onClick(View v) {
				downTime = System.currentTimeMillis();

				// Clears any pending handler work before this tap is counted.
				handler.removeCallbacksAndMessages(null);
				if (System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout()) {
					tapCount = 0;
					lastTapTime = 0;
					updatePasswordVisibility();
					return;
				} else if (tapCount > 0 && ((System.currentTimeMillis() - lastTapTime) < 400)) {
					tapCount++;
				} else {
					tapCount = 1;
				}

				lastTapTime = System.currentTimeMillis();
				// Five quick taps open the hidden settings screen
				if (tapCount == 5) {
					Intent intent = new Intent(getActivity(), AppHiddenSettingsActivity.class);
					startActivity(intent);
				} else {
					updatePasswordVisibility();
				}
			}
		});

		// Asks the presenter to start password recovery with the current company ID and username;
		// the presenter may answer with showConfirmForgotPwd.
		requestNewPasswordText =  view.findViewById(R.id.request_new_password_tv);
		requestNewPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				presenter.forgotPwd(companyIdField.getText().toString(), usernameField.getText().toString());
			}
		});

		loginButton =  view.findViewById(R.id.login_btn);
		// Shared by the initial login-button styling and the SSO button text colour below.
		final int colorMidnight = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorMidnight);
		final int colorWithOpacity = ColorUtils.addAlpha(colorMidnight, 127);
		loginButton.setTextColor(colorWithOpacity);
		// The enabled state starts from the password already in the field, such as one restored or
		// prefilled, because the text watcher only reacts to later edits.
		loginButton.setEnabled(!TextUtils.isEmpty(passwordField.getText().toString()));
		ViewCompat.setBackgroundTintList(loginButton, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor
			(requireContext(), R.color.colorSignInButtonGrey)));
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				presenter.signIn(companyIdField.getText().toString(), usernameField.getText().toString(),
					passwordField.getText().toString());
			}
		});

		ssoLoginButton =  view.findViewById(R.id.sso_login_btn);
		ssoLoginButton.setTextColor(colorMidnight);
		ssoLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// Starts the single sign-on setup in the presenter; its result returns through
				// onActivityResult.
				presenter.configureAppAuth();
			}
		});

		createAccountText =  view.findViewById(R.id.create_free_account_tv);
		createAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    hideKeyboard();

                // Adding to the back stack lets Back return to this sign-in screen instead of
                // leaving it.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, SolutionsDescFragment.newInstance(), "SolutionsDescFragment")
                        .addToBackStack("SolutionsDescFragment")
                        .commit();

			}
		});

		if (TextUtils.equals("com.ralrovio.nem.android", "com.ralrovio.consolidated.android")) {
			view.findViewById(R.id.or_ll).setVisibility(View.VISIBLE);
			createAccountText.setVisibility(View.VISIBLE);
			createAccountText.setEnabled(true);

			// The size change is posted so it runs after the view is attached and its layout
			// params are available; this branch uses an 84 × 84 dp logo.
			logoImage.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup.LayoutParams params = logoImage.getLayoutParams();
					params.width = (int) MetricsUtils.convertDpToPixel(84);
					params.height = (int) MetricsUtils.convertDpToPixel(84);
					logoImage.setLayoutParams(params);
				}
			});
		} else {
			view.findViewById(R.id.or_ll).setVisibility(View.INVISIBLE);
			createAccountText.setVisibility(View.INVISIBLE);
			createAccountText.setEnabled(false);

			// The other branch hides the divider and the create-account link, and uses a 191 × 90
			// dp logo.
			logoImage.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup.LayoutParams params = logoImage.getLayoutParams();
					params.width = (int) MetricsUtils.convertDpToPixel(191);
					params.height = (int) MetricsUtils.convertDpToPixel(90);
					logoImage.setLayoutParams(params);
				}
			});
		}
	}

	/**
	 * Removes the visible bubble and clears both tooltip fields. Any exception during removal is
	 * logged and swallowed so a layout callback cannot crash the screen.
	 */
	public void removeTooltip() {
		try {
			if (tooltipView != null) {
				tooltipView.remove();
				tooltipView = null;
			}
			if (tooltip != null) {
				tooltip = null;
			}
		} catch(Exception ex) {
			Log.e(TAG, "removeTooltip: " + ex, ex);
		}
	}

	/**
	 * Focus is requested first so the input method has a target to attach to; SHOW_IMPLICIT asks
	 * for the keyboard without forcing it.
	 */
	private void showKeyboard(EditText field) {
		field.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void setCompanyId(String companyId) {
		companyIdField.setText(companyId);
	}

	@Override
	public void setPassword(String password) {
		passwordField.setText(password);
	}

	/**
	 * Sets masking from the presenter's state without reporting back to it, unlike the icon's
	 * click toggle, so the two cannot loop. The cursor position is kept the same way.
	 */
	@Override
	public void setShowPassword(boolean showPassword) {
		int cursorPosition = passwordField.getSelectionEnd();
		if (showPassword) {
			passwordField.setTransformationMethod(null);
			showPasswordIcon.setImageResource(R.drawable.ic_visible_pwd);
		} else {
			passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			showPasswordIcon.setImageResource(R.drawable.ic_hidden_pwd);
		}
		passwordField.setSelection(cursorPosition);
	}

	@Override
	public void setUserName(String userName) {
		usernameField.setText(userName);
	}

	/**
	 * Asks for confirmation before recovery. The recovery request reads the field values at the
	 * moment OK is pressed, not when the dialog opened.
	 */
	@Override
	public void showConfirmForgotPwd() {
		new AlertDialog.Builder(getActivity())
			.setMessage(R.string.want_change_password)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.onForgotPwdClick(companyIdField.getText().toString(), usernameField.getText().toString());
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
	}

	@Override
	public void showNewPasswordMessageDialog(String message) {
		new AlertDialog.Builder(getActivity())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
	}

	@Override
	public void showPasscodeNotConfiguredDialog() {
		new AlertDialog.Builder(getActivity())
			.setMessage(R.string.fingerprint_not_configured)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
	}

	/**
	 * The host activity is finished after launching the dashboard, so Back does not return to
	 * sign-in.
	 */
	@Override
	public void startDashboard(Intent intent) {
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Treats a null field as not hidden; otherwise masking is detected by the type of the current
	 * transformation method.
	 */
	private boolean isPasswordHidden() {
		return passwordField != null && passwordField.getTransformationMethod() instanceof
			PasswordTransformationMethod;
	}

	@Override
	protected SignInPresenter createPresenter() {
		// The application context is passed, not the activity, and the arguments bundle carries
		// any prefill values.
		return new SignInPresenter(getActivity().getApplicationContext(), getArguments());
	}


	/**
	 * Empty arguments still give the presenter a non-null bundle.
	 */
	public static SignInFragment newInstance() {
		SignInFragment fragment = new SignInFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stores the new user's company ID and email under the keys the presenter receives through
	 * getArguments, so the form can open prefilled after account creation.
	 */
	public static SignInFragment newInstance(NewUser newUser) {
		SignInFragment fragment = new SignInFragment();
		Bundle args = new Bundle();
		args.putString("extra_company_id", newUser.getCompanyId());
		args.putString("extra_email_address", newUser.getEmail());
		fragment.setArguments(args);
		return fragment;
	}
}
