/*
 * Static helpers that build the app's dialogs, swap fragments in the host activity, launch system
 * intents and do small view tasks. The dialogs cover purchase and subscription prompts, yes/no
 * alerts, gift, report, broadcast-message and loading dialogs. The intents cover the gallery,
 * camera, app settings and the Play Store, and the view tasks include hiding the keyboard,
 * snapshotting a view into a bitmap and saving it as a JPEG. The purchase and subscription prompts
 * share the static field dialog: each inflates its layout and asks the application's billing
 * processor for prices asynchronously. The billing callbacks then fill labels and wire click
 * handlers that cancel the prompt, record the chosen product id in
 * FcsApplication.billing_package_type and start the purchase through TaskUtils. The fragment
 * helpers cast the given Context to FcsActivity, so callers must pass that activity, and many
 * methods wrap their work in try/catch so a failure leaves no dialog rather than crashing the
 * caller.
 */
package com.cylerex.fcsocial.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cylerex.fcsocial.FcsApplication;
import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.common.FcsActivity;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.inappbillingv3.InAppBillingConfig;
import com.cylerex.fcsocial.interfaces.DialogCallback;
import com.cylerex.fcsocial.interfaces.ReportDialogCallback;
import com.cylerex.fcsocial.profile.friends.FriendsProfileFragment;
import com.cylerex.fcsocial.profile.me.MeProfileFragment;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.signup.LoginActivity;
import com.cylerex.fcsocial.signup.SignupSecondActivity;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, so the dialog references below live as long as the class and are
 * shared by every caller in the process.
 */
public class ViewUtils {
    /**
     * dialog holds the purchase or subscription prompt that is currently shown; each click handler
     * of those prompts cancels it and sets it back to null, and building a new prompt overwrites
     * it.
     */
    private static AlertDialog alertDialog, dialog;
    /**
     * Guards the broadcast-message dialog against being opened twice; both of its buttons reset it
     * to null.
     */
    private static AlertDialog SEND_MESSAGE_ALL_USER_DIALOG;

    /**
     * getSystemService returns Object, so the cast is needed; the context must be one that can
     * supply the inflater service.
     */
    public static LayoutInflater getLayoutInflater(Context c) {
        return (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Delegates to newSubscriptionPrompt with the activity, which is what the prompt inflates its
     * layout from.
     */
    public static void showSubscriptionToChatAlertDialog(final Context context, Activity activity) {
        newSubscriptionPrompt(activity);
    }

    /**
     * Delegates to newCoinPurchasePrompt with the activity.
     */
    public static void showCoinPurchaseAlertDialog(final Context context, Activity activity) {
        newCoinPurchasePrompt(activity);
    }

    /**
     * Builds and shows the coin dialog synchronously, while the five price lookups (purchasedItems
     * indices 0 to 4) answer later on their own callbacks. Each callback writes into the captured
     * dialogView after the dialog may already be visible, so a price label shows its layout text
     * and has no click handler until its lookup responds. If a lookup fails, that label never gets
     * a handler.
     */
    public static void newCoinPurchasePrompt(final Activity activity) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            dialogBuilder.setCancelable(true);
            // Inflating with a null root drops the root's layout params; builder.setView supplies
            // the parent instead.
            final View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_coin_purchase_prompt_alert_dialog, null);
            // The cancel handler reads the static field without a null check, relying on it having
            // been assigned when the dialog was created, before any click is possible.
            dialogView.findViewById(R.id.coin_purchase_cancel).setOnClickListener(v -> {
                dialog.cancel();
                dialog = null;
            });
            // First product (index 0): the response fills the coin label with fixed text and the
            // price label with the store's formatted priceText, then makes the price label
            // clickable.
            FcsApplication.getBillingProcessor(activity).getPurchaseListingDetailsAsync(InAppBillingConfig.purchasedItems[0], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> purchaseListings) {
                    // Logs the formatted price of the first returned listing for this product.
                    Log.d("MYLOG COIN1", purchaseListings.get(0).priceText);
                    ((TextView) dialogView.findViewById(R.id.tv_coin1)).setText("148");
                    ((TextView) dialogView.findViewById(R.id.tv_price1)).setText(purchaseListings.get(0).priceText);
                    // Cancelling and clearing the shared field before starting the purchase
                    // removes the prompt from the screen; the null check covers a tap arriving
                    // after another handler already cleared it.
                    dialogView.findViewById(R.id.tv_price1).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // The product id is stored in the shared application field before the
                        // purchase starts, so it is already set when the purchase flow begins.
                        FcsApplication.billing_package_type = InAppBillingConfig.purchasedItems[0];
                        TaskUtils.purchaseItem(activity, InAppBillingConfig.purchasedItems[0]);
                    });
                }

                @Override
                public void onSkuDetailsError(String error) {
                    // A failed lookup is only logged; the first price label keeps its layout text
                    // and stays unclickable.
                    Log.d("ERROR COIN1", error);
                }
            });

            // Second product (index 1), same pattern as above but targeting tv_coin2 and
            // tv_price2.
            FcsApplication.getBillingProcessor(activity).getPurchaseListingDetailsAsync(InAppBillingConfig.purchasedItems[1], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> purchaseListings) {
                    Log.d("MYLOG COIN2", purchaseListings.get(0).priceText);
                    ((TextView) dialogView.findViewById(R.id.tv_coin2)).setText("289");
                    ((TextView) dialogView.findViewById(R.id.tv_price2)).setText(purchaseListings.get(0).priceText);
                    dialogView.findViewById(R.id.tv_price2).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // Records index 1 as the chosen product before purchasing it.
                        FcsApplication.billing_package_type = InAppBillingConfig.purchasedItems[1];
                        TaskUtils.purchaseItem(activity, InAppBillingConfig.purchasedItems[1]);
                    });
                }

                @Override
                public void onSkuDetailsError(String error) {
                    // Failure leaves the second price label unclickable.
                    Log.d("ERROR COIN2", error);
                }
            });

            // Third product (index 2), filling tv_coin3 and tv_price3.
            FcsApplication.getBillingProcessor(activity).getPurchaseListingDetailsAsync(InAppBillingConfig.purchasedItems[2], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> purchaseListings) {
                    Log.d("MYLOG COIN3", purchaseListings.get(0).priceText);
                    ((TextView) dialogView.findViewById(R.id.tv_coin3)).setText("1447");
                    ((TextView) dialogView.findViewById(R.id.tv_price3)).setText(purchaseListings.get(0).priceText);
                    dialogView.findViewById(R.id.tv_price3).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // Records index 2 as the chosen product before purchasing it.
                        FcsApplication.billing_package_type = InAppBillingConfig.purchasedItems[2];
                        TaskUtils.purchaseItem(activity, InAppBillingConfig.purchasedItems[2]);
                    });
                }

                @Override
                public void onSkuDetailsError(String error) {
                    // Failure leaves the third price label unclickable.
                    Log.d("ERROR COIN3", error);
                }
            });

            // Fourth product (index 3), filling tv_coin4 and tv_price4.
            FcsApplication.getBillingProcessor(activity).getPurchaseListingDetailsAsync(InAppBillingConfig.purchasedItems[3], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> purchaseListings) {
                    Log.d("MYLOG COIN4", purchaseListings.get(0).priceText);
                    ((TextView) dialogView.findViewById(R.id.tv_coin4)).setText("14459");
                    ((TextView) dialogView.findViewById(R.id.tv_price4)).setText(purchaseListings.get(0).priceText);
                    dialogView.findViewById(R.id.tv_price4).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // Records index 3 as the chosen product before purchasing it.
                        FcsApplication.billing_package_type = InAppBillingConfig.purchasedItems[3];
                        TaskUtils.purchaseItem(activity, InAppBillingConfig.purchasedItems[3]);
                    });
                }

                @Override
                public void onSkuDetailsError(String error) {
                    // Failure leaves the fourth price label unclickable.
                    Log.d("ERROR COIN4", error);
                }
            });

            // Fifth product (index 4), filling tv_coin5 and tv_price5.
            FcsApplication.getBillingProcessor(activity).getPurchaseListingDetailsAsync(InAppBillingConfig.purchasedItems[4], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> purchaseListings) {
                    Log.d("MYLOG COIN5", purchaseListings.get(0).priceText);
                    ((TextView) dialogView.findViewById(R.id.tv_coin5)).setText("28919");
                    ((TextView) dialogView.findViewById(R.id.tv_price5)).setText(purchaseListings.get(0).priceText);
                    dialogView.findViewById(R.id.tv_price5).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // Records index 4 as the chosen product before purchasing it.
                        FcsApplication.billing_package_type = InAppBillingConfig.purchasedItems[4];
                        TaskUtils.purchaseItem(activity, InAppBillingConfig.purchasedItems[4]);
                    });
                }

                @Override
                public void onSkuDetailsError(String error) {
                    // Failure leaves the fifth price label unclickable.
                    Log.d("ERROR COIN5", error);
                }
            });


            // The same view object is passed to the dialog, so edits made later by the billing
            // callbacks show up in the visible dialog.
            dialogBuilder.setView(dialogView);
            // Assigning the static field here is what the cancel and price handlers read when
            // tapped; any earlier prompt's reference is replaced.
            dialog = dialogBuilder.create();
            // A transparent window background lets the layout's own shape show without the
            // dialog's default frame; the window can be null, hence the check.
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous variant: prices come straight from TaskUtils.getSubscriptionAmount and
     * TaskUtils.getPurchasedAmount as SkuDetails, then each tile gets a handler that cancels the
     * prompt, records the product id and starts a subscription or one-time purchase.
     */
    private static void oldSubscriptionPrompt(final Context context, final Activity activity) {
        // Every failure inside, including missing price details, ends in the empty catch, so the
        // prompt simply does not appear.
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
            dialogBuilder.setCancelable(true);
            View dialogView = activity.getLayoutInflater().inflate(
                    R.layout.custom_subscription_prompt_alert_dialog, null);
            // The device locale drives the number format, so the decimal separator follows the
            // user's settings, for example 2.5 becomes "2.50" or "2,50".
            Locale locale = context.getResources().getConfiguration().locale;
            SkuDetails skillDescription = TaskUtils.getSubscriptionAmount(activity, InAppBillingConfig.subcribedItems[1]);
            // Each "?" in the resource string is replaced by currency, a space and the price to
            // two decimals; currency "USD" with priceValue 2.5 gives "USD 2.50".
            final String launch_promo_data = activity.getString(R.string.tv_offer_dummy_price_2).replace("?", skillDescription.currency + " " + String.format(locale, "%.2f", skillDescription.priceValue));
            ((TextView) dialogView.findViewById(R.id.tv_launch_promo_2)).setText(launch_promo_data);

            // Four times the price of subcribedItems[1]; for priceValue 2.5 this is 10.0, shown as
            // "USD 10.00" in tv_rm066.
            double value = 4 * (skillDescription.priceValue);
            final String rm_066_price = activity.getString(R.string.tv_offer_dummy_price_2).replace("?", skillDescription.currency + " " + String.format(locale, "%.2f", value));
            ((TextView) dialogView.findViewById(R.id.tv_rm066)).setText(rm_066_price);
            // The formatted priceText of purchasedItems[0] is substituted into purchase_100_msg as
            // it comes from the store, without reformatting.
            SkuDetails details = TaskUtils.getPurchasedAmount(activity, InAppBillingConfig.purchasedItems[0]);
            final String consume_message = activity.getString(R.string.purchase_100_msg).replace("?", details.priceText);
            ((TextView) dialogView.findViewById(R.id.tv_consume_message)).setText(consume_message);
            ((RelativeLayout) dialogView.findViewById(R.id.rl_week)).setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                // rl_week subscribes to subcribedItems[0].
                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[0];
                TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[0]);
            });
            ((RelativeLayout) dialogView.findViewById(R.id.rl_blue)).setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                // rl_blue subscribes to subcribedItems[1], the same product whose price fills the
                // promo labels above.
                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[1];
                TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[1]);
            });
            ((RelativeLayout) dialogView.findViewById(R.id.rl_100_messages)).setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                // rl_100_messages is a one-time purchase of purchasedItems[0], not a subscription.
                FcsApplication.billing_package_type = InAppBillingConfig.purchasedItems[0];
                TaskUtils.purchaseItem(activity, InAppBillingConfig.purchasedItems[0]);
            });

            dialogView.findViewById(R.id.ll_6_months).setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                // ll_6_months subscribes to subcribedItems[7].
                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[7];
                TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[7]);
            });

            dialogView.findViewById(R.id.ll_12_months).setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                // ll_12_months subscribes to subcribedItems[8].
                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[8];
                TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[8]);
            });
            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            // getWindow is used without a null check here; a null window would throw into the
            // empty catch and no dialog would show.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
            dialog.show();
        } catch (final Exception e) {
        }
    }

    /**
     * Asks the store for three subscriptions (subcribedItems 1, 7 and 8) asynchronously, builds
     * and shows the dialog right away, and lets each response fill its charge label and attach its
     * tile's click handler. Until a response arrives, that tile does nothing when tapped.
     */
    private static void newSubscriptionPrompt(final Activity activity) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            dialogBuilder.setCancelable(true);
            final View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_subscription_prompt_alert_dialog_2, null);
            final TextView tv_offer_head = (TextView) dialogView.findViewById(R.id.tv_offer_head);

            // Same cancel behaviour as the coin prompt: relies on the static field being set
            // before any click.
            dialogView.findViewById(R.id.subscription_cancel).setOnClickListener(v -> {
                dialog.cancel();
                dialog = null;
            });

            FcsApplication.getBillingProcessor(activity).getSubscriptionListingDetailsAsync(InAppBillingConfig.subcribedItems[1], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> list) {
                    // Only the label text depends on a non-null list; the tile handler below is
                    // attached either way.
                    if (list != null) {
                        // Replaces "?" in monthly_charge with currency and the price to one
                        // decimal in US format; priceValue 4.49 gives "USD 4.5".
                        final String charges_value = activity.getString(R.string.monthly_charge).replace("?", (list.get(0).currency + " " + String.format(Locale.US, "%.1f", list.get(0).priceValue)));
                        ((TextView) dialogView.findViewById(R.id.tv_1_month_charge)).setText(charges_value);
                    }
                    // The one-month tile becomes clickable only once this response has arrived.
                    dialogView.findViewById(R.id.ll_1_month).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // Records subcribedItems[1] as the chosen package before starting the
                        // subscription.
                        FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[1];
                        TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[1]);
                    });
                    // Logs the listing title followed by its formatted price.
                    Log.d("MYLOG1", list.get(0).title + list.get(0).priceText);
                }

                // Errors are ignored: the one-month tile keeps its layout text and never gets a
                // handler.
                @Override
                public void onSkuDetailsError(String error) {
                }
            });


            // Six-month subscription (index 7) filling tv_6_months_charge and wiring ll_6_months.
            FcsApplication.getBillingProcessor(activity).getSubscriptionListingDetailsAsync(InAppBillingConfig.subcribedItems[7], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> list) {
                    if (list != null) {
                        final String charges_value = activity.getString(R.string.monthly_charge).replace("?", (list.get(0).currency + " " + String.format(Locale.US, "%.1f", list.get(0).priceValue)));
                        ((TextView) dialogView.findViewById(R.id.tv_6_months_charge)).setText(charges_value);
                    }
                    dialogView.findViewById(R.id.ll_6_months).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // Records subcribedItems[7] as the chosen package before subscribing.
                        FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[7];
                        TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[7]);
                    });
                    Log.d("MYLOG1", list.get(0).title + list.get(0).priceText);
                }

                // Errors are ignored; the six-month tile stays without a handler.
                @Override
                public void onSkuDetailsError(String error) {
                }
            });

            // Twelve-month subscription (index 8) filling tv_12_months_charge and wiring
            // ll_12_months.
            FcsApplication.getBillingProcessor(activity).getSubscriptionListingDetailsAsync(InAppBillingConfig.subcribedItems[8], new BillingProcessor.ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(List<SkuDetails> list) {
                    if (list != null) {
                        final String charges_value = activity.getString(R.string.monthly_charge).replace("?", list.get(0).currency + " " + String.format(Locale.US, "%.1f", list.get(0).priceValue));
                        ((TextView) dialogView.findViewById(R.id.tv_12_months_charge)).setText(charges_value);
                    }
                    dialogView.findViewById(R.id.ll_12_months).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                        // Records subcribedItems[8] as the chosen package before subscribing.
                        FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[8];
                        TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[8]);
                    });
                    Log.d("MYLOG1", list.get(0).title + list.get(0).priceText);
                }

                // Errors are ignored; the twelve-month tile stays without a handler.
                @Override
                public void onSkuDetailsError(String error) {
                }
            });


            dialogBuilder.setView(dialogView);
            // Stored in the shared field so the tile and cancel handlers can close this prompt
            // when tapped.
            dialog = dialogBuilder.create();
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring test on the currency code: "IDR" or "idr" give true, "USD" gives
     * false. currency must be non-null, and lowercasing uses the default locale.
     */
    private static boolean is_indo_currency(String currency) {
        if (currency.toLowerCase().contains("idr")) {
            return true;
        }
        return false;
    }


    /**
     * Builds a plain message dialog and adds each button only when its label passes
     * TaskUtils.isNotEmpty, so an empty no label gives a one-button dialog. The callback must be
     * non-null whenever a button is shown. When cancelable is true, dismissing with Back or an
     * outside tap calls neither callback method.
     */
    public static void show_alert_with_yes_no_button(Context context, String msg, String yes, String no, boolean isCancelable, DialogCallback dialogcallback) {
        try {
            final DialogCallback dialog_callback = dialogcallback;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(isCancelable);
            builder.setMessage(msg);
            if (TaskUtils.isNotEmpty(yes)) {
                builder.setPositiveButton(
                        yes,
                        (dialog, id) -> {
                            // Inside this lambda, dialog is the clicked DialogInterface, not the
                            // static field; it is cancelled before the callback runs, so the
                            // callback may open another dialog.
                            dialog.cancel();
                            dialog_callback.OnPressedYesButton();
                        });
            }
            if (TaskUtils.isNotEmpty(no)) {
                builder.setNegativeButton(
                        no,
                        (dialog, id) -> {
                            dialog.cancel();
                            // Same order for the negative button: cancel first, then report the
                            // choice.
                            dialog_callback.OnPressedNoButton();
                        });
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (final Exception e) {
        }
    }

    /**
     * Shows the two integers as text, for example 50 becomes "50", in the gift layout. OK and
     * Cancel cancel the dialog and then report the choice to the callback; Back or an outside tap
     * calls neither.
     */
    public static void show_gift_alert(final Activity activity, int price, int account, final DialogCallback dialogcallback) {
        try {
            final DialogCallback dialog_callback = dialogcallback;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            builder.setCancelable(true);
            View view = activity.getLayoutInflater().inflate(R.layout.custom_dialog_send_gift, null);
            builder.setView(view);
            ((TextView) view.findViewById(R.id.tv_price)).setText(String.valueOf(price));
            ((TextView) view.findViewById(R.id.tv_account)).setText(String.valueOf(account));
            builder.setPositiveButton(
                    activity.getString(R.string.ok),
                    (dialog, id) -> {
                        dialog.cancel();
                        dialog_callback.OnPressedYesButton();
                    });
            builder.setNegativeButton(
                    activity.getString(R.string.cancel),
                    (dialog, id) -> {
                        dialog.cancel();
                        dialog_callback.OnPressedNoButton();
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (final Exception e) {

        }
    }


    /**
     * Shows at most one broadcast-message dialog at a time. Both buttons clear the static field. A
     * dialog dismissed by Back leaves the field set but no longer showing, so the isShowing check
     * lets a new one open.
     */
    public static void show_alert_for_send_message_all_new_user(final Context context) {
        try {
            if (SEND_MESSAGE_ALL_USER_DIALOG != null && SEND_MESSAGE_ALL_USER_DIALOG.isShowing()) {
                return;
            }
            // The context must be a MainPageActivity; anything else throws ClassCastException into
            // the empty catch and nothing is shown.
            final MainPageActivity activity = (MainPageActivity) context;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(true);
            View view = activity.getLayoutInflater().inflate(R.layout.custom_alert_send_message_all_new_user, null);
            final EditText text = (EditText) view.findViewById(R.id.ed_message);
            builder.setPositiveButton(
                    context.getText(R.string.send),
                    (dialog, id) -> {
                        dialog.cancel();
                        // Empty text is dropped without notice; otherwise the text is handed to
                        // TaskUtils.sendMessageToAllNewUser.
                        if (TaskUtils.isNotEmpty(text.getText().toString())) {
                            TaskUtils.sendMessageToAllNewUser(context, text.getText().toString());
                        }
                        // Cleared after sending so the next call builds a fresh dialog instead of
                        // returning early.
                        SEND_MESSAGE_ALL_USER_DIALOG = null;
                    });
            builder.setNegativeButton(
                    context.getText(R.string.cancel),
                    (dialog, id) -> {
                        dialog.cancel();
                        SEND_MESSAGE_ALL_USER_DIALOG = null;
                    });
            builder.setView(view);
            SEND_MESSAGE_ALL_USER_DIALOG = builder.create();
            SEND_MESSAGE_ALL_USER_DIALOG.show();
        } catch (Exception e) {
        }
    }

    /**
     * Only Activity contexts get the dialog, because an Android dialog needs an activity window;
     * any other context is ignored without notice. Only an OK button is supplied, with no title
     * and no callbacks.
     */
    public static void alertUser(Context context, String message) {
        if (context instanceof Activity) {
            FcsDialogHandler.showDialog(
                    context,
                    null,
                    message,
                    context.getString(R.string.ok),
                    null,
                    null,
                    null
            );
        }
    }

    /**
     * Makes the given fragment the new root: popBackStack with a null name and
     * POP_BACK_STACK_INCLUSIVE queues removal of every back-stack entry, then the replace commits
     * without adding to the back stack. After onSaveInstanceState the pop is skipped to avoid
     * IllegalStateException, but the replace still runs through commitAllowingStateLoss, so the
     * old entries remain. Errors, including a context that is not an FcsActivity, are swallowed.
     */
    public static void openNavigationDrawerItems(Context context, Fragment fragment) {
        try {
            FragmentManager fragmentManager = ((FcsActivity) context).getSupportFragmentManager();
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Puts the fragment in the overlay container, tagged with its class name and added to the back
     * stack so Back removes it. There is no try/catch, so a non-FcsActivity context throws to the
     * caller.
     */
    public static void launchPopUpFragment(Context context, Fragment fragment){
        ((FcsActivity)context).getSupportFragmentManager().
                beginTransaction().replace(R.id.containerForOverlay,fragment,fragment.getClass().getName()).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Removes the top back-stack entry synchronously, then pushes the new fragment, so Back from
     * the new fragment skips the one that launched it. After state is saved the pop is skipped and
     * the new fragment simply stacks on top.
     */
    public static void launchFragmentKeepingInBackStackAndPopLauncherFragment(Context context, Fragment fragment)
    {
        FragmentManager fragmentManager = ((FcsActivity) context).getSupportFragmentManager();
        if(!fragmentManager.isStateSaved())
        {
            fragmentManager.popBackStackImmediate();
        }
        launchFragmentKeepingInBackStack(context,fragment);
    }


    /**
     * Replaces the main content_frame and adds the change to the back stack under a null name.
     * commitAllowingStateLoss lets this run after onSaveInstanceState, at the cost of the change
     * being lost if the activity state is later restored. Failures are printed rather than thrown.
     */
    private static void launchFragmentKeepingInBackStack(Context context, Fragment fragment, String tagName) {

        try {
            FragmentManager fragmentManager = ((FcsActivity) context).getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, tagName).
                    addToBackStack(null).commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public static void launchFragmentKeepingInBackStack(Context context, Fragment fragment) {
        // Uses the fully qualified class name as the tag, for example
        // "com.cylerex.fcsocial.profile.friends.FriendsProfileFragment", so findFragmentByTag with
        // that name locates it.
        launchFragmentKeepingInBackStack(context, fragment, fragment.getClass().getName());
    }

    /**
     * Picks an image from gallery and then returns the File to the
     * {@link FcsFragment} using
     * {@link FcsFragment#onActivityResult(int, int, Intent)}
     *
     * @param fragment          The {@link Fragment} that is calling this method
     * @param chooserIntentText The text to be shown on the Intent Chooser
     * @param requestCode       The request code to be returned to the
     *                          {@link FcsFragment}
     */
    public static void takeImageFromGallery(Fragment fragment,
                                            String chooserIntentText, int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        fragment.startActivityForResult(
                Intent.createChooser(intent, chooserIntentText), requestCode);
    }

    /**
     * Launches the device camera to take a picture from it
     *
     * @param fragment    The {@link Fragment} which is requesting this from
     * @param requestCode The requestCode to be given with the result from the
     *                    {@link Fragment}'s {@link Fragment#onActivityResult(int, int, Intent)}
     * @return The file where the camera will store the picture
     */
    public static File takeImageFromCamera(Fragment fragment, int requestCode) {
        // The target file is created before the intent, because the camera app writes straight
        // into it.
        File imageTempPath = TaskUtils.getNewImageFileForCamera();
        Context context = fragment.getContext();
        // The authority is the package name plus ".com.cylerex.fcsocial.provider"; for package
        // "a.b" it is "a.b.com.cylerex.fcsocial.provider". It must match a FileProvider declared
        // in the manifest, and the file must lie in one of its configured paths, or getUriForFile
        // throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".com.cylerex.fcsocial.provider", imageTempPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Grants the camera app that handles the intent read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With no camera app installed nothing is launched, yet the file is still returned, so the
        // caller cannot assume a result will come back.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
        // So, the image captured from camera will be stored at 'imageTempPath'
        // file
        return imageTempPath;
    }

    /**
     * Sets a {@link Bitmap} to the specified {@link ImageView} as a circular
     * image
     *
     * @param context  {@link Context} instance to load the resources from, like
     *                 images, intents, etc
     * @param view     The {@link ImageView} on which the image is to be placed.
     *                 The source_file is stored as a circle
     * @param filePath The path of the {@link Bitmap} to be set to
     *                 {@link ImageView}
     */
    public static void setRoundedImageToImageView(Context context,
                                                  ImageView view, String filePath) {
        // Loading through the application context ties the request to the app's lifetime rather
        // than a screen's; circleCrop centre-crops the image into a circle before it is set on the
        // view.
        RequestBuilder<Drawable> peopleRequestBuilder = Glide.with(context.getApplicationContext())
                .load(Uri.fromFile(new File(filePath)))
                .circleCrop();
        peopleRequestBuilder.into(view);
    }

    public static void setImageToImageView(Context context, ImageView view, String originalFilePath) {
        FcsImageLoader fcsImageLoader = new FcsImageLoader();
        // An empty path leaves the view unchanged; the context must be an AppCompatActivity for
        // the cast to succeed.
        if(TaskUtils.isNotEmpty(originalFilePath)) {
            fcsImageLoader.displayImage((AppCompatActivity) context, originalFilePath, view);
        }
    }


    /**
     * Starts the {@link LoginActivity}
     *
     * @param context The context from where this method was called
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK wipes the current task, so the login screen becomes
        // the only activity and Back leaves the app; NEW_TASK also allows starting from a
        // non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startLauncherActivity(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // Same flags: the launcher screen replaces the whole task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * An empty email shows an error dialog and stops. Otherwise the profile fragment gets "email"
     * and "showChatIcon" arguments and is pushed onto the back stack in content_frame.
     */
    public static void openFriendProfilePage(final String frenEmail, final Context context, boolean showChatIcon) {
        if (TaskUtils.isEmpty(frenEmail)) {
            FcsDialogHandler.showDialog(context, null, context.getResources().getString(R.string.email_not_found), "Ok", null, null, null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("email", frenEmail);
        bundle.putBoolean("showChatIcon", showChatIcon);
        FriendsProfileFragment friendsProfileFragment = new FriendsProfileFragment();
        friendsProfileFragment.setArguments(bundle);
        launchFragmentKeepingInBackStack(context, friendsProfileFragment);
    }

    /**
     * Same as the overload above, plus the caller's user info string under "USER_INFO_JSON".
     */
    public static void openFriendProfilePage(final String frenEmail, final String userInfo, final Context context, boolean showChatIcon) {
        if (TaskUtils.isEmpty(frenEmail)) {
            FcsDialogHandler.showDialog(context, null, context.getResources().getString(R.string.email_not_found), "Ok", null, null, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("email", frenEmail);
        bundle.putString("USER_INFO_JSON", userInfo);
        bundle.putBoolean("showChatIcon", showChatIcon);
        FriendsProfileFragment friendsProfileFragment = new FriendsProfileFragment();
        friendsProfileFragment.setArguments(bundle);
        launchFragmentKeepingInBackStack(context, friendsProfileFragment);
    }


    /**
     * Goes through openNavigationDrawerItems, so the back stack is cleared and the own-profile
     * screen becomes the root.
     */
    public static void openProfilePage(Context context) {
        openNavigationDrawerItems(context, new MeProfileFragment());
    }


    /**
     * Passes the friend's email as "SELECTED_FREN" and marks the origin with from_page "search".
     * Only NullPointerException is caught here, although launchFragmentKeepingInBackStack already
     * catches its own errors.
     */
    public static void openConversationPage(String frenEmail, Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_FREN", frenEmail);
            bundle.putString("from_page", "search");
            ConversationFragment conversationFragment = new ConversationFragment();
            conversationFragment.setArguments(bundle);
            launchFragmentKeepingInBackStack(context, conversationFragment);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits one second on a background thread, then starts the second sign-up screen on the UI
     * thread, because startActivity must run there. If the thread is interrupted during the sleep,
     * the trace is printed and the screen is not started.
     */
    public static void startSecondSignUpSecondActivity(final Activity activity) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(1000);
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(activity, SignupSecondActivity.class);
                    activity.startActivity(intent);
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }


    /**
     * Shows a long snackbar whose Settings action opens this app's details page in system settings
     * through a "package:" Uri, for example "package:a.b".
     */
    public static void showSnackBarForPermission(View view, final AppCompatActivity activity) {
        Snackbar.make(view, activity.getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_LONG)
                .setAction(activity.getResources().getString(R.string.settings), v -> {
                    //This will open App Properties in Settings for the user to manually grant the permission
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }).show();
    }

    /**
     * Activity variant of the gallery picker; the result arrives in the activity's
     * onActivityResult with the given request code.
     */
    public static void takeImageFromGallery(Activity activity, String string, int pickImageFromGalleryRequest) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        activity.startActivityForResult(
                Intent.createChooser(intent, string), pickImageFromGalleryRequest);
    }

    /**
     * Activity variant of the camera capture. There is no resolve check, so with no camera app
     * startActivityForResult throws ActivityNotFoundException to the caller.
     */
    public static File takeImageFromCamera(Activity activity, int requestCode) {
        File imageTempPath = TaskUtils.getNewImageFileForCamera();
        Uri fileUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".com.cylerex.fcsocial.provider", imageTempPath);
        // The action string equals MediaStore.ACTION_IMAGE_CAPTURE; the outer constructor copies
        // the inner intent.
        Intent intent = new Intent(new Intent("android.media.action.IMAGE_CAPTURE"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        activity.startActivityForResult(intent, requestCode);

        // So, the image captured from camera will be stored at 'imageTempPath'
        // file
        return imageTempPath;
    }

    /**
     * Hides the keyboard using the window token of whichever view has focus. With no focused view
     * getCurrentFocus returns null; the resulting NullPointerException is caught and printed, and
     * the keyboard stays open.
     */
    public static void hideSoftKeyboard(Activity mActivity) {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = mActivity.getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getLeft, getRight, getTop and getBottom are relative to the parent, so x and y must be in
     * the parent's coordinates. The right edge counts as outside and the bottom edge as inside:
     * for left 0, right 100, top 0, bottom 50, x = 100 is out but y = 50 is in.
     */
    public static boolean isPointOutOfView(View v, float x, float y) {
        return x < v.getLeft() || x >= v.getRight()
                || y < v.getTop() || y > v.getBottom();
    }

    public static int getScreenWidthInPixels(Context context) {
        // Get screen width in pixels
        DisplayMetrics displaymetrics = context.getResources()
                .getDisplayMetrics();
        // This is the current display width in pixels, which changes with orientation.
        return displaymetrics.widthPixels;
    }

    /**
     * The view must already be laid out: a width or height of zero makes createBitmap throw
     * IllegalArgumentException. The white fill makes areas without a background opaque, which
     * matters once the bitmap is saved as a JPEG.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /*This method takes care both of storing an image to device as well as updating the media so that the same
 * is reflected to the user*/
    public static File saveImageToDevice(Context context, View view) {
        // The output path comes from TaskUtils.getFileName with the prefix "FcDrawing". The view
        // is rendered, written as JPEG, then registered with the media store, and the File is
        // returned whether or not registration succeeds.
        String deviceStorageLocation = TaskUtils.getFileName("FcDrawing");
        File path = new File(deviceStorageLocation);
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = getBitmapFromView(view);
        // Quality 85 out of 100; JPEG has no alpha channel, which is why getBitmapFromView paints
        // a white background first.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
        if (fOut != null) {
            try {
                // Flushing and closing before insertImage ensures the full file is on disk when
                // the media store reads it.
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // insertImage copies the file into the media store's images, using the file name as
            // both title and description, so gallery apps can list it.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path.getAbsolutePath(), path.getName(), path.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * brand 1, 2 or 3 picks one of three autostart messages; any other value leaves the dialog
     * with no message, only the OK button. The dialog is not cancelable, so the only exit is OK,
     * which opens the matching autostart settings through TaskUtils and then closes the dialog.
     */
    public static void show_autostart_alert(Context context, final int brand) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(false);
            if (brand == 1) {
                builder.setMessage(context.getString(R.string.autostart_msg_xiaomi));
            } else if (brand == 2) {
                builder.setMessage(context.getString(R.string.autostart_msg_letv));
            } else if (brand == 3) {
                builder.setMessage(context.getString(R.string.autostart_msg_huawei));
            }
            builder.setPositiveButton(R.string.ok,
                    (dialog, id) -> {
                        //if this button is clicked, close
                        // dialog box and open autostart settings.
                        TaskUtils.start_autostart_activity(context, brand);
                        dialog.cancel();
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (final Exception e) {
        }
    }

    /**
     * Asks the user first; Yes closes this dialog and opens the subscription prompt, No just
     * closes it. Back cannot dismiss it because it is not cancelable.
     */
    public static void show_inApp_purchase_prompt(Context context, final Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(false);
            builder.setMessage(context.getString(R.string.inApp_purchase_prompt));
            builder.setPositiveButton(R.string.yes,
                    (dialog, id) -> {
                        dialog.cancel();
                        ViewUtils.showSubscriptionToChatAlertDialog(context, activity);
                    });
            builder.setNegativeButton(R.string.no,
                    (dialog, id) -> dialog.cancel());
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the shown dialog so the caller can later pass it to hideLoadingAlertDialog; on any
     * failure it returns null instead. The dialog is cancelable, so Back can dismiss it early.
     */
    public static AlertDialog showLoadingAlertDialog(final Activity activity) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            dialogBuilder.setCancelable(true);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.loading_view_layout, null);
            dialogBuilder.setView(dialogView);
            AlertDialog loadingAlertDialog = dialogBuilder.create();
            loadingAlertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
            loadingAlertDialog.show();
            return loadingAlertDialog;
        } catch (final Exception e) {
            return null;
        }

    }

    /**
     * A null argument throws into the empty catch, so passing the null from a failed
     * showLoadingAlertDialog does no harm.
     */
    public static void hideLoadingAlertDialog(AlertDialog alertDialog) {
        try {
            alertDialog.hide();
            alertDialog.cancel();
        } catch (final Exception e) {
        }
    }

    public static void blurTextInTextView(TextView textView) {
        // BlurMaskFilter is not supported on hardware-accelerated canvases, so the view is
        // switched to a software layer first.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The blur radius scales with the text: a 42 px text size gives a 14 px radius. The filter
        // stays on the view's Paint until removed.
        float radius = textView.getTextSize() / 3;
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        textView.getPaint().setMaskFilter(filter);
    }

    /**
     * Only direct children are searched, and only the first TextView found is changed; if there is
     * none, the button keeps its own text.
     */
    public static void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    public static void navigateToPlayStore(Context context) {
        Uri uri;
        String appPackageName = context.getPackageName();
        try {
            uri = Uri.parse("market://details?id=" + appPackageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The dialog is not cancelable, so only OK or Cancel close it, and Cancel closes it without
     * calling the callback. The counter shows the current length against 100, for example 17
     * characters gives "17/100", and keeps its layout text until the first edit.
     */
    public static void show_report_alert_dialog(Activity activity, String dialog_title, String edit_text_hint, final ReportDialogCallback reportDialogCallback) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            builder.setCancelable(false);
            View view = activity.getLayoutInflater().inflate(R.layout.custom_alert_report_user, null);
            ((TextView) view.findViewById(R.id.tv_title)).setText(dialog_title);
            final TextView tv_count = (TextView) view.findViewById(R.id.tv_counter);
            final EditText editText = (EditText) view.findViewById(R.id.ed_report);
            editText.setHint(edit_text_hint);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recounts from the whole field on every change rather than from the change
                    // offsets.
                    tv_count.setText(Integer.toString(editText.getText().toString().length()) + "/100");
                }
            });
            builder.setView(view);
            builder.setPositiveButton(
                    R.string.ok,
                    (dialog, id) -> {
                        // The callback always gets a non-null string: empty input, as judged by
                        // TaskUtils.isEmpty, is sent as "".
                        String report_text = "";
                        if (TaskUtils.isEmpty(editText.getText().toString())) {

                        } else {
                            report_text = editText.getText().toString();
                        }
                        // The report text is handed over before the dialog is cancelled.
                        reportDialogCallback.OnPressedYesButton(report_text);
                        dialog.cancel();
                    });
            builder.setNegativeButton(R.string.cancel,
                    (dialog, id) -> dialog.cancel());
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (final Exception e) {

        }
    }

    /**
     * Plain string name constants for the app's screens; their values differ from the class-name
     * tags that launchFragmentKeepingInBackStack and launchPopUpFragment give fragments.
     */
    public static class FcsFragments {
        public static final String PROFILE_FRAGMENT = "profile";
        public static final String FRIEND_PROFILE_FRAGMENT = "friends_profile";
        public static final String ME_PROFILE_FRAGMENT = "me_profile";
        public static final String ME_PROFILE_EDIT = "me_profile_edit";
        public static final String SETTING_FRAGMENT = "SETTING_FRAGMENT";
        public static final String CHATTING_FRAGMENT = "chatting_fragment";
        public static final String CHAT_LIST_FRAGMENT = "chat_list_fragment";
        public static final String NEARBY_FRAGMENT = "NEARBY_FRAGMENT";
        public static final String SHOUT_FRAGMENT = "shout";
        public static final String SHOUT_ADD_FRAGMENT = "shout_add";
        public static final String SHOUT_EDIT_FRAGMENT = "shout_edit";
        public static final String VISTITED_PROFILE_FRAGMENT = "visited_profile_fragment";
        public static final String ADD_FREN_FRAGMENT = "ADD_FREN_FRAGMENT";
        public static final String MY_QR_CODE_FRAGMENT = "MY_QR_CODE_FRAGMENT";
        public static final String NEARBY_ADD_FRAGMENT = "NEARBY_ADD_FRAGMENT";
        public static final String SETTING_FEEDBACK_FRAGMENT = "SETTING_FEEDBACK_FRAGMENT";
        public static final String IN_APP_PURCHASE_ITEMLIST_FRAGMENT = "InAppPurchaseItemListFragment";
        public static final String SHARE_FRAGMENT = "Share";
        public static final String ME_SHOUT_FRAGMENT = "me_shout";
        public static final String ME_SHOUT_EDIT_FRAGMENT = "me_shout_edit";
        public static final String PURCHASE_COIN_FRAGMENT = "purchase_coin_fragment";
        public static final String SETTING_BLOCK_LIST_FRAGMENT = "settings_block_list_fragment";
        public static final String SETTING_PASSCODE_FRAGMENT = "passcode_fragmnet";
        public static final String PASSCODE_CHECK_FRAGMENT = "passcode_check_fragment";
        public static final String SEARCH_CRITERIA = "search_criteria";
    }
}
