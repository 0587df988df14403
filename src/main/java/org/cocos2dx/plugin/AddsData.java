/*
 * Holds one ad's request and layout settings. AdDfp fills them from JSON "Param" keys, and Adds
 * reads them to build and place the view. Every number starts at 0 and the map at null, so a fresh
 * instance is type 0, a banner.
 */
package org.cocos2dx.plugin;

import org.json.JSONObject;

public class AddsData {

    /**
     * Becomes the AdSize passed to the view, but only when the type is not 0.
     */
    int requestWidth;
    int requestHeight;

    /**
     * Never used for the request; it is only handed to AdsWrapper.alnoliaRectangleAdView.
     */
    int requiredWidth;
    int requiredHeight;

    /**
     * Flattened into string targeting pairs by Adds.getMapData. Null gives no pairs apart from
     * "version".
     */
    JSONObject jsonMap;

    int position;
    int horizotalMargin;
    int verticalMargin;

    /**
     * Adds treats 0 as a banner and any other value as a rectangle.
     */
    int type;


    public AddsData(){
        requestWidth = 0;
        requestHeight = 0;
        requiredWidth = 0;
        requiredHeight = 0;
        jsonMap = null;
        position = 0;
        horizotalMargin = 0;
        verticalMargin = 0;
        type = 0;
    }

    public void setRequestWidth(int width){
        requestWidth = width;
    }
    public int getRequestWidth(){
        return requestWidth;
    }

    public void setRequestHeigth(int height){
        requestHeight = height;
    }
    public int getRequestHeight(){
        return requestHeight;
    }

    public void setRequiredWidth(int width){
        requiredWidth = width;
    }
    public int getRequiredWidth(){
        return requiredWidth;
    }

    public void setRequiredHeight(int height){
        requiredHeight = height;
    }
    public int getRequiredHeight(){
        return requiredHeight;
    }

    public void setJsonMap(JSONObject map){
        jsonMap = map;
    }
    public JSONObject getJsonMap(){
        return jsonMap;
    }

    public void setPosition(int pos){
        position = pos;
    }
    public int getPosition(){
        return position;
    }

    public void setHorizontalMargin(int margin){
        horizotalMargin = margin;
    }
    public int getHorizontalMargin(){
        return horizotalMargin;
    }

    public void setVerticalMargin(int margin){
        verticalMargin = margin;
    }
    public int getVerticalMargin(){
        return verticalMargin;
    }

    public void setType(int type){
        this.type = type;
    }
    public int getType(){
        return type;
    }
}
