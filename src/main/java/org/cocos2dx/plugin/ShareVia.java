package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareVia implements InterfaceShare, PluginListener {

    private final String SHARE_TITLE = "Share with";
    private final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    private final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private final String TWITTER_CLASS_NAME = "com.twitter.android.composer.ComposerActivity";

    final int shareChooser = 100;
    Context context;
    List<String> onlyTextApps;
    List<String> shortMessageAppNames;

    public ShareVia(Context context) {
        this.context = context;
        PluginWrapper.addListener(this);
        onlyTextApps=new ArrayList<>();
        shortMessageAppNames = new ArrayList<String>();
        fillShortMessageAppsList();
    }

    private void fillShortMessageAppsList(){
        shortMessageAppNames.add("twitter");
    }

    @Override
    public void share(Hashtable<String, String> hashtable) {

    }

    /**
     * This is share method of plugin wrapper to support share capability through Share via app.
     * @param data will contain following parameters: subject, sharing text, image_path
     */
    public void share(JSONObject data){
        try {
            Log.d("share",data.toString());
            String subject=data.getString("Param1");
            String message_to_share=data.getString("Param2");
            String image_path=data.getString("Param3");
            Intent customIntent= generateCustomChooserIntent(new String[0],subject,message_to_share,message_to_share,image_path,true);
            ((Activity)context).startActivityForResult(customIntent, shareChooser);
        }
        catch (Exception e){
            ShareWrapper.onShareResult(this, 1, "Share error");
        }
    }

    /**
     * This is share method of plugin wrapper to support share capability through Share via app.
     * @param data will contain following parameters: subject, sharing text, short_sharing_text, image_path
     */
    public void shareWithShortMessage(JSONObject data){
        try {
            Log.d("share",data.toString());
            String subject=data.getString("Param1");
            String message_to_share=data.getString("Param2");
            String shortMessage=data.getString("Param3");
            String image_path=data.getString("Param4");
            Intent customIntent= generateCustomChooserIntent(new String[0],subject,message_to_share,shortMessage,image_path,true);
            ((Activity)context).startActivityForResult(customIntent, shareChooser);
        }
        catch (Exception e){
            ShareWrapper.onShareResult(this, 1, "Share error");
        }
    }

    public void shareViaTwitter(final String message){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Open twitter app directly without showing app selection menu.
                    final Intent tweetintent = new Intent(Intent.ACTION_SEND);
                    tweetintent.setType("text/plain");
                    tweetintent.putExtra(Intent.EXTRA_TEXT, message);
                    tweetintent.setComponent(new ComponentName(TWITTER_PACKAGE_NAME, TWITTER_CLASS_NAME));
                    ((Activity) context).startActivityForResult(tweetintent, shareChooser);
                }
                catch (ActivityNotFoundException e) {
                    // Twitter not installed, notify about error
                    ShareWrapper.onShareResult(ShareVia.this, 7, "Twitter error");
                }
            }
        });

    }

    public void shareViaWhatsApp(final String message){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                    whatsAppIntent.setType("text/plain");
                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, message);
                    whatsAppIntent.setPackage(WHATSAPP_PACKAGE_NAME);
                    ((Activity) context).startActivityForResult(whatsAppIntent, shareChooser);
                }
                catch (ActivityNotFoundException e) {
                    // WhatsApp not installed, notify about error
                    ShareWrapper.onShareResult(ShareVia.this, 5, "WhatsApp error");
                }
            }
        });

    }

    /**
     *
     * @param data This function will show applications as ordered in the list for sharing
     */
    public void shareWithApplicationList(JSONObject data){
        try {
            String applicationNames=data.getString("Param1");
            String mail_Subject=data.getString("Param2");
            String text_to_share=data.getString("Param3");
            String image_path=data.getString("Param4");

            String[] appNameList = applicationNames.split(",");
            String[] appNameList_lowercase= new String[appNameList.length];
            for (int i = 0; i < appNameList.length; i++) {
                appNameList_lowercase[i] = appNameList[i].trim().toLowerCase(Locale.ENGLISH);
            }

            Intent customIntent=generateCustomChooserIntent(appNameList_lowercase,mail_Subject,text_to_share,text_to_share,image_path,false);
            ((Activity)context).startActivityForResult(customIntent,shareChooser);

        }
        catch (Exception e){
            ShareWrapper.onShareResult(this, 1, "Share error");
        }
    }

    public void shareViaMail(final JSONObject jsonObject) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String mail_address = "";
                String mail_subject = "";
                String mail_body = "";
                try{
                    mail_address = jsonObject.getString("Param1");
                    mail_subject = jsonObject.getString("Param2");
                    mail_body = jsonObject.getString("Param3");
                }
                catch (JSONException e){
                }
                String[] recipients = new String[]{mail_address};
                Activity activity = (Activity) PluginWrapper.getContext();
                Intent intent;
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));  // only e-mail apps should handle this
                intent.putExtra(Intent.EXTRA_TEXT, mail_body);
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, mail_subject);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, shareChooser);
                }
                else {
                    ShareWrapper.onShareResult(ShareVia.this, 6, "Your device can't send mail. Please configure mail.");
                }
            }
        });
    }

    /**
     * This is main Generate Custom Chooser Intent function that can sort list of Apps and share,Shares text to only those apps whose name givens in appNameList.
     * @param appNames Contains names of all App that should be displayed in sorted order
     * @param subject Contains Subject of Mail if it is supported
     * @param text Contains text to share
     * @param shortText Contains Short Text to share with short message apps
     * @param imagePath Image Path of image to be shared.
     * @param showall Whether all apps are shown regardless of appNames
     * @return Final Intent as CustomChooser to display app List
     */
    private Intent generateCustomChooserIntent(String[] appNames,String subject,String text,String shortText,String imagePath,boolean showall) {
        HashSet<String> allowedComponents = new HashSet<>();
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent chooserIntent = null;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        List<String> mailApps=getMailApplicationNames();

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            List appNames_setList = Arrays.asList(appNames);
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo == null)
                    continue;

                String packageName = resolveInfo.activityInfo.packageName;
                String activityName = resolveInfo.activityInfo.name;
                String appName = String.valueOf(resolveInfo.activityInfo.loadLabel(context.getPackageManager()));

                if (allowedComponents.contains(packageName)) {
                    // already added
                    continue;
                }
                if (!(showall || appNames_setList.contains(appName.toLowerCase(Locale.ENGLISH)))) {
                    continue;
                }
                allowedComponents.add(packageName);

                Intent targetedShareIntent = getShareIntent(appName.toLowerCase(Locale.ENGLISH),text, imagePath);

                if(mailApps.contains(appName.toLowerCase(Locale.ENGLISH))){
                    //incase it mail, prepare intent for mail with particular mail app
                    Intent mInt = (Intent) targetedShareIntent.clone();
                    mInt.setPackage(packageName);
                    mInt.setClassName(packageName, activityName);

                    // setType alone would clear the mailto data.
                    mInt.setDataAndType(Uri.parse("mailto:"), "text/plain");

                    // Add data to the intent, the receiving app will decide what to do with it.
                    mInt.putExtra(Intent.EXTRA_SUBJECT, subject);
                    mInt.putExtra(Intent.EXTRA_TEXT, text);

                    targetedShareIntents.add(mInt);
                }
                else if(shortMessageAppNames.contains(appName.toLowerCase(Locale.ENGLISH))){
                    Intent mInt = getShareIntent(appName.toLowerCase(Locale.ENGLISH),shortText, imagePath);
                    mInt.setPackage(packageName);
                    mInt.setClassName(packageName, activityName);
                    targetedShareIntents.add(mInt);
                }
                else{
                    Intent mInt = (Intent) targetedShareIntent.clone();
                    mInt.setPackage(packageName);
                    mInt.setClassName(packageName, activityName);
                    targetedShareIntents.add(mInt);
                }
            }

            // None of the named apps is installed: the caller reports the failure.
            if (targetedShareIntents.isEmpty()) throw new ActivityNotFoundException("No app to share with");
            Intent lastItem = targetedShareIntents.remove(targetedShareIntents.size() - 1);
            chooserIntent = Intent.createChooser(lastItem, SHARE_TITLE);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        }
        else{
            chooserIntent= Intent.createChooser(intent, SHARE_TITLE);
        }
        return chooserIntent;
    }



    /**
     * @return List Of Strings , contains name of mail apps currently install on the device.
     */
    private List<String> getMailApplicationNames(){
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        List<String> mailApps= new ArrayList<>();
        for (ResolveInfo info : matches) {
            mailApps.add(String.valueOf(info.activityInfo.loadLabel(context.getPackageManager())).toLowerCase(Locale.ENGLISH));
        }
        return mailApps;

    }

    /**
     *
     * @param path image path ie path to local storage location
     * @return String as "file:///" concat path, used for adding path to Intent
     */
    private String getImagePath(String path){
        return "file:///"+path;
    }

    /**
     * This function will fill list of string which contain names, should used to share only text with that application.
     * @param applicationNames
     */
    public void fillOnlyTextSharingApps(String applicationNames){
        String[] appNameList = applicationNames.toLowerCase(Locale.ENGLISH).trim().split("\\s*,\\s*");
        onlyTextApps = Arrays.asList(appNameList);
    }


    /**
     *
     * @param appName Contains Name of app to be shared
     * @return Returns Intent for Type of Text if it is itendeded to share textOnly and for Type Image if to be shared for other image
     */
    private Intent getShareIntent(String appName,String text,String imagePath){
        Intent vIntent = new Intent(android.content.Intent.ACTION_SEND);
        vIntent.setType("text/plain");
        vIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (!onlyTextApps.contains(appName) && imagePath!=null && !imagePath.isEmpty()){
            Uri uriToImage = Uri.parse(getImagePath(imagePath));
            vIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            vIntent.setType("image/*");
        }
        return vIntent;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }


    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==shareChooser) {
            ShareWrapper.onShareResult(this, 4, "Share Closed");
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> info) {

    }
}
