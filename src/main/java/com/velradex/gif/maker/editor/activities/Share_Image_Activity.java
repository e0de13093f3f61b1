/*
 * Shows a saved GIF full screen and lets the user share it, delete it, or go back to the launcher,
 * with a native ad loaded above it. onCreate reads the file path from the launching intent,
 * decodes the GIF, asks the media store to index it, and wires every button. Taps only start a
 * scale animation; the real work runs in the animation's end listener, so each button first
 * records what it wants in a field. Share actions build ACTION_SEND intents for image/gif through
 * getShareUri, and delete goes through a confirmation dialog, deleteGifFile and a media rescan.
 * loadNativeAd requests an app install or content ad and fills the ad placeholder with whichever
 * format arrives.
 */
package com.velradex.gif.maker.editor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.utils.ConnectionChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Share_Image_Activity extends AppCompatActivity {

	/**
	 * Share buttons get click listeners only after the GIF decodes in onCreate; until then taps on
	 * them do nothing.
	 */
	ImageView facebookButton, whatsappButton, twitterButton,
			instagramButton, mailButton, moreButton;

	private String fileSize;
	private String fileDate;
	/**
	 * Absolute path of the GIF from the "path_2" extra; getShareUri and the delete dialog rebuild
	 * a File from it each time, so they see the file's state at tap time.
	 */
	private String filePath;
	/**
	 * Set by share cases 1 and 2 just before they test it; it holds nothing across taps.
	 */
	private boolean appInstalled;

	/**
	 * One animation shared by all six share buttons; pendingShareTarget, not the animated view,
	 * decides what its end listener does.
	 */
	private Animation buttonAnimation;
	/**
	 * Shared by the home and delete buttons, and each tap replaces its listener, so the action
	 * that runs when it ends is the one from the most recently tapped view.
	 */
	private Animation clickAnimation;
	/**
	 * Stays null unless the GIF decoded, which is why the delete handler checks it before showing.
	 */
	private Dialog confirmDialog;
	// Share target picked by the last tapped button, handled when its animation ends
	private int pendingShareTarget = 0;
	public static ArrayList<String> sharedPaths=new ArrayList<>();
	/**
	 * When true, the "saved" toast is not shown.
	 */
	private boolean isFromEditor=false;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window rejects the feature
		// request once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);

		// The loading text is made visible only when ConnectionChecker reports the device online;
		// otherwise it keeps the layout's default visibility.
		if (ConnectionChecker.isOnline(this)) {
			TextView loadingText = (TextView) findViewById(R.id.loadingText);
			loadingText.setVisibility(View.VISIBLE);
		}
		FrameLayout nativeAdPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);

		// The ad request starts before the intent extras are checked, so it is sent even if the
		// activity then finishes for a missing path.
		loadNativeAd(nativeAdPlaceholder);
		final GifImageView mImageView = (GifImageView) findViewById(R.id.share_imageview);

		facebookButton = (ImageView) findViewById(R.id.facebook);
		whatsappButton = (ImageView) findViewById(R.id.whatsapp);
		twitterButton = (ImageView) findViewById(R.id.twitter);
		instagramButton = (ImageView) findViewById(R.id.instagram);
		mailButton = (ImageView) findViewById(R.id.mail);
		moreButton = (ImageView) findViewById(R.id.more);

		clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

		final LinearLayout delete = (LinearLayout) findViewById(R.id.delete);
		final AppCompatImageView homeButton = (AppCompatImageView) findViewById(R.id.home);

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeButton.startAnimation(clickAnimation);
				clickAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clearing the session items before leaving drops the frames of the
						// current project.
						AppSession.sessionItems.clear();
						homeButton.clearAnimation();
						Intent back = new Intent(Share_Image_Activity.this, LauncherActivity.class);
						// CLEAR_TOP finishes the activities above an existing LauncherActivity in
						// the task, and SINGLE_TOP hands it the intent through onNewIntent instead
						// of creating a new instance.
						back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(back);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

			}
		});

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete.startAnimation(clickAnimation);
				clickAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						delete.clearAnimation();
						// The dialog exists only when the GIF decoded.
						if (confirmDialog != null) {
							confirmDialog.show();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

			}
		});

		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so the activity expects to be started with
		// extras.
		isFromEditor=extras.getBoolean("isfrom",false);
		fileSize = extras.getString("size", "");
		fileDate = extras.getString("date", "");
		try{
			filePath = extras.getString("path_2");
		}catch (Exception e1){
			e1.printStackTrace();
		}
		// finish() does not end onCreate, so the else branch is what keeps the rest of setup from
		// running when the path is null or empty.
		if(filePath==null || filePath.length()==0){
			finish();
		}else{
			File fileCheck=new File(filePath);
			// A path to a missing file, or a file that fails to decode, leaves the screen open
			// with an empty image view, inert share buttons and no delete dialog.
			if(fileCheck.exists()){
				GifDrawable gifDrawable = null;

				try {
					gifDrawable  = new GifDrawable(filePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(gifDrawable!=null){
					// A loop count of 0 makes the GIF repeat without end.
					gifDrawable.setLoopCount(0);
					// DST_IN keeps each GIF pixel scaled by the filter color's alpha; opaque black
					// has alpha 1.0, so a pixel of alpha 200 stays at 200 and its color is
					// unchanged.
					gifDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.DST_IN);
					mImageView.setImageDrawable(gifDrawable);

					/// SCAN THE CREATED/SAVED MEDIA
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					// The scan broadcast tells the media store about the new file so galleries can
					// list it. The scanner takes a plain file URI only.
					Uri contentUri = Uri.fromFile(fileCheck);
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);

					// The dialog is built once here and only shown later by the delete button's
					// animation listener.
					confirmDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
					confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					//  Inflater for custom layout
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView = inflater.inflate(R.layout.alert_dialog, null);
					confirmDialog.setContentView(dialogView);

					// Cancelable lets the back key close the dialog without deleting.
					confirmDialog.setCancelable(true);

					// getWindow() can return null, so styling is skipped in that case rather than
					// failing.
					if(confirmDialog.getWindow()!=null){
						confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						confirmDialog.getWindow().setGravity(Gravity.CENTER);
					}
					Button dialogButton = (Button) dialogView.findViewById(R.id.no);
					Button dialogOkButton = (Button) dialogView.findViewById(R.id.yes);

					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					});

					dialogOkButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The file is checked again at tap time; if it is already gone,
							// nothing is deleted and the dialog stays open.
							if (new File(filePath).exists()) {
								deleteGifFile(filePath);
								confirmDialog.dismiss();
								// The activity closes after deleting because the GIF it displays
								// no longer exists on disk.
								finish();
							}
						}
					});

					// Callers that pass isfrom as true skip this toast.
					if(!isFromEditor){
						Toast.makeText(getApplicationContext(),"Gif has been saved successfully",Toast.LENGTH_SHORT).show();
					}

					facebookButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							facebookButton.startAnimation(buttonAnimation);
							// The numbers 1 to 6 match the cases in the buttonAnimation end
							// listener; a second tap before the animation ends overwrites the
							// choice.
							pendingShareTarget = 1;
						}
					});

					whatsappButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							whatsappButton.startAnimation(buttonAnimation);
							pendingShareTarget = 2;

						}
					});

					twitterButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							twitterButton.startAnimation(buttonAnimation);
							pendingShareTarget = 3;
						}
					});

					instagramButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							instagramButton.startAnimation(buttonAnimation);
							pendingShareTarget = 4;
						}
					});

					mailButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mailButton.startAnimation(buttonAnimation);
							pendingShareTarget = 5;
						}
					});

					moreButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							moreButton.startAnimation(buttonAnimation);
							pendingShareTarget = 6;
						}
					});

					// Loading the animation after the click listeners are set still works, because
					// those listeners read the field only when tapped, after onCreate has
					// returned.
					buttonAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.scale);
					buttonAnimation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {

									// Cases 1 to 5 reset the target to 0 before acting, so a later
									// end of this shared animation without a new pick falls
									// through to the default branch.
									switch (pendingShareTarget) {
										case 1:

											pendingShareTarget = 0;
											// Each targeted share first checks a fixed package
											// name with isPackageInstalled and shows a long toast
											// instead of sending when that package is absent.
											appInstalled = isPackageInstalled("com.facebook.katana");
											if (appInstalled) {
												try {
													Intent share = new Intent(Intent.ACTION_SEND);
													// getShareUri returns null if the file was removed
													// since the screen opened, and the intent then
													// carries a null stream.
													share.putExtra(Intent.EXTRA_STREAM, getShareUri());
													share.setType("image/gif");
													share.setPackage("com.facebook.katana");
													startActivity(share);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else
												Toast.makeText(
														getApplicationContext(),
														"Facebook is not currently installed on your phone",
														Toast.LENGTH_LONG).show();
											break;
										case 2:

											pendingShareTarget = 0;
											appInstalled = isPackageInstalled("com.whatsapp");
											if (appInstalled) {
												try {
													Uri image = getShareUri();
													Intent whatsappIntent = new Intent();
													whatsappIntent
															.setAction(Intent.ACTION_SEND);
													whatsappIntent
															.setPackage("com.whatsapp");
													whatsappIntent.putExtra(
															Intent.EXTRA_STREAM,
															image);
													whatsappIntent
															.setType("image/gif");
													// The read grant lets the receiving app open a
													// content URI from the FileProvider, which it could
													// not read otherwise.
													whatsappIntent
															.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
													startActivity(whatsappIntent);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else
												Toast.makeText(
														getApplicationContext(),
														"WhatsApp is not currently installed on your phone",
														Toast.LENGTH_LONG).show();
											break;
										case 3:

											pendingShareTarget = 0;
											// startActivity is not wrapped in a try here, so an
											// exception from launching propagates out of the
											// animation listener.
											if (isPackageInstalled("com.twitter.android")) {
												Intent twitterIntent = new Intent(Intent.ACTION_SEND);
												twitterIntent.putExtra(Intent.EXTRA_STREAM, getShareUri());
												twitterIntent.setType("image/gif");
												twitterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												twitterIntent.setPackage("com.twitter.android");
												startActivity(twitterIntent);
											} else
												Toast.makeText(
														getApplicationContext(),
														"Twitter is not currently installed on your phone",
														Toast.LENGTH_LONG).show();
											break;
										case 4:

											pendingShareTarget = 0;
											if (isPackageInstalled("com.instagram.android")) {
												try {
													Uri image = getShareUri();
													Intent instagramIntent = new Intent();
													instagramIntent
															.setAction(Intent.ACTION_SEND);
													instagramIntent
															.setPackage("com.instagram.android");
													instagramIntent.putExtra(
															Intent.EXTRA_STREAM,
															image);
													instagramIntent
															.setType("image/gif");
													instagramIntent
															.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
													startActivity(instagramIntent);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else
												Toast.makeText(
														getApplicationContext(),
														"Instagram is not currently installed on your phone",
														Toast.LENGTH_LONG).show();
											break;
										case 5:

											pendingShareTarget = 0;
											// Case 5 is reached from the mail button and sends to
											// the package checked here.
											if (isPackageInstalled("com.google.android.apps.plus")) {
												Uri image = getShareUri();

												Intent googlePlusIntent = new Intent();
												googlePlusIntent.setAction(Intent.ACTION_SEND);
												googlePlusIntent.putExtra(Intent.EXTRA_STREAM, image);
												googlePlusIntent.setType("image/gif");
												googlePlusIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												googlePlusIntent.setPackage("com.google.android.apps.plus");
												startActivity(googlePlusIntent);
											} else
												Toast.makeText(
														getApplicationContext(),
														"Google Plus is not installed on your phone",
														Toast.LENGTH_LONG).show();

											break;
										case 6:

											// No package is set, so the chooser lists every
											// installed app that accepts an image/gif ACTION_SEND.
											Uri image = getShareUri();
											Intent moreIntent = new Intent();
											moreIntent.setAction(Intent.ACTION_SEND);
											moreIntent.putExtra(Intent.EXTRA_STREAM, image);
											moreIntent.setType("image/gif");
											moreIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											startActivity(Intent.createChooser(moreIntent, "Sending email.."));
											break;

										default:
											break;
									}
								}
							});

					// getSupportActionBar returns null when the window has no action bar, as with
					// FEATURE_NO_TITLE above, so the title is set only when one exists.
					ActionBar actionBar = getSupportActionBar();
					if (actionBar != null)
						actionBar.setTitle(getString(R.string.app_name));

				}
			}
		}
	}

	/**
	 * Builds the URI handed to other apps, or null when the file no longer exists at filePath.
	 */
	private Uri getShareUri() {
		File image = new File(filePath);
		if(image.exists()){
			return (Build.VERSION.SDK_INT > 22 ? FileProvider.getUriForFile(this, getString(R.string.provider), image): Uri.fromFile(image));
		}
		return null;
	}

	/**
	 * Reports whether a package is installed by asking the PackageManager for its info.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean appInstalled;
		try {
			// Only whether the call throws matters; the returned info and the GET_ACTIVITIES
			// detail are discarded.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}
		return appInstalled;
	}

	/**
	 * Deletes the file and then rescans its path so the media store can update its record of it.
	 */
	private void deleteGifFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				// The boolean result of delete() is ignored, so the rescan runs whether or not the
				// file was actually removed.
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			scanMediaFile(file);
		}
	}

	private void scanMediaFile(File file) {
		// A null MIME type array makes the scanner infer the type from the file extension; the
		// callback only logs the path and the resulting URI.
		MediaScannerConnection.scanFile(this,
				new String[] { file.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + file.getAbsolutePath() + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}


	/**
	 * Binds the app install ad's assets to their views, sizes the icon and main image, and then
	 * hands the ad to its view.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		try {

			// Asset views are registered before setNativeAd so the ad view knows which child views
			// show which assets.
			adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
			adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
			adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
			adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
			adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
			adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

			android.view.ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeResource allocates no bitmap and only fills
			// outWidth and outHeight with the mipmap's size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.mipmap.gif_maker_editor, options);

			// The icon keeps the mipmap's decoded size, for example 144 by 144 px.
			params.width = options.outWidth;
			params.height = options.outHeight;
			adView.findViewById(R.id.popup_appinstall_app_icon).setLayoutParams(params);

			((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
			((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
			// The call-to-action view is forced visible so its text shows whatever visibility the
			// layout gives it.
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
			((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

			List<NativeAd.Image> images = nativeAppInstallAd.getImages();
			// Guards get(0); an ad without images leaves the image view as the layout set it.
			if (images.size() > 0) {
				((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
			}

			if (nativeAppInstallAd.getStarRating() == null) {
				// INVISIBLE rather than GONE keeps the rating's space, so the layout does not
				// shift when an ad has no rating.
				adView.getStarRatingView().setVisibility(View.INVISIBLE);
			} else {
				((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
				adView.getStarRatingView().setVisibility(View.VISIBLE);
			}

			final RelativeLayout imageContainer = (RelativeLayout)adView.findViewById(R.id.nativeImage);
			// The post runs after the container has been laid out, when getMeasuredHeight returns
			// a real value instead of 0.
			imageContainer.post(new Runnable() {

				@Override
				public void run(){
					int height= imageContainer.getMeasuredHeight();
					ImageView  imageView=(ImageView)adView.getImageView();
					ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
					// The image view is given exactly the container's measured height, both as its
					// layout height and as its maximum height.
					layoutParams.height=height;
					imageView.setLayoutParams(layoutParams);
					imageView.setMaxHeight(height);
				}
			});
			// setNativeAd comes last so it sees the asset views that are fully bound.
			adView.setNativeAd(nativeAppInstallAd);
		} catch (Exception e) {
			// A failure here leaves the ad view partly filled, and the load callback still adds it
			// to the container afterwards.
			e.printStackTrace();
		}
	}

	/**
	 * Builds an ad loader with handlers for both native formats and starts one asynchronous
	 * request.
	 */
	private void loadNativeAd(final FrameLayout adContainer){
		try {

			AdLoader.Builder adBuilder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));

			adBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
					LayoutInflater inflater = getLayoutInflater();
					View adView = inflater.inflate(R.layout.native_wall_ad_app_install_popup, null);
					NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) adView.findViewById(R.id.ad);
					populateAppInstallAd(nativeAppInstallAd, appInstallAdView);
					// Removing the old views first means only one ad shows even if both handlers
					// are called.
					adContainer.removeAllViews();
					adContainer.addView(adView);
					adContainer.invalidate();
				}
			});

			adBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd nativeContentAd) {
					LayoutInflater inflater = getLayoutInflater();
					View adView = inflater.inflate(R.layout.native_wall_content_ads, null);
					NativeContentAdView contentAdView = (NativeContentAdView) adView.findViewById(R.id.ad);
					populateContentAd(nativeContentAd, contentAdView);
					adContainer.removeAllViews();
					adContainer.addView(adView);
					adContainer.invalidate();
				}
			});

			// The test device id from the string resource marks that device's requests as test
			// requests.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(getString(R.string.test_device))
					.build();

			AdLoader adLoader = adBuilder.build();
			// loadAd returns at once; the handlers above run later, when an ad loads.
			adLoader.loadAd(adRequest);
		} catch (Exception e) {
			// If building or sending the request fails, the placeholder keeps its layout content
			// and the rest of the screen works as before.
			e.printStackTrace();
		}
	}

	/**
	 * Binds the content ad's assets to their views, sizes the logo and main image, and then hands
	 * the ad to its view.
	 */
	private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

		try {
			adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
			adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
			adView.setImageView(adView.findViewById(R.id.contentAdsImage));
			adView.setCallToActionView(adView.findViewById(R.id.contentAction));
			adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));


			android.view.ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.mipmap.gif_maker_editor, options);

			// The logo view takes the mipmap's decoded pixel size, read the same way as the app
			// install icon above.
			params.width = options.outWidth;
			params.height = options.outHeight;
			adView.findViewById(R.id.contentAdsLogo).setLayoutParams(params);

			((TextView)adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
			((TextView)adView.getBodyView()).setText(nativeContentAd.getBody());
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
			((TextView)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

			NativeAd.Image logoImage=nativeContentAd.getLogo();
			// GONE collapses the logo's space when the ad has no logo, unlike the INVISIBLE used
			// for a missing star rating.
			if(logoImage==null){
				adView.getLogoView().setVisibility(View.GONE);
			}else{
				((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
				adView.getLogoView().setVisibility(View.VISIBLE);
			}

			List<NativeAd.Image> images = nativeContentAd.getImages();
			// Guards get(0); with no images the image view keeps its layout content.
			if (images.size() > 0) {
				((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
			}

			final RelativeLayout imageContainer = (RelativeLayout)adView.findViewById(R.id.nativeImage);
			// Deferred until after layout so the container's measured height is known when it is
			// copied to the image view.
			imageContainer.post(new Runnable() {

				@Override
				public void run(){
					int height= imageContainer.getMeasuredHeight();
					ImageView  imageView=(ImageView)adView.getImageView();

					ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
					layoutParams.height=height;
					imageView.setLayoutParams(layoutParams);
					imageView.setMaxHeight(height);
				}
			});

			// Called after every asset view is bound, as in the app install case.
			adView.setNativeAd(nativeContentAd);

		}catch (Exception e1){
			e1.printStackTrace();
		}
	}
}
