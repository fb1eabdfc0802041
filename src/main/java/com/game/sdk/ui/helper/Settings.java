/*
 * Holds display options for an SDK screen as public fields with defaults. They are set through
 * chained setters that each return the same instance, starting from create(). Implementing
 * Serializable lets an instance travel as a Bundle or Intent extra.
 */
package com.game.sdk.ui.helper;

import java.io.Serializable;

public class Settings implements Serializable {
    //配置参数
    public String isCenter = "false";
    public boolean canFinishTouchOutside = true;
    /**
     * Empty by default; orientation(String) stores any text without checking it.
     */
    public String orientation = "";
    public boolean isPay = false;
    public boolean canCancel = true;
    public boolean isClip = false;
    public boolean showTitle = false;
    public boolean canLongTouchSaveImage = false;
    public boolean personalFunction = false,backgroundTransparent = false;

    public static Settings create(){
        return new Settings();
    }
    
    public Settings isCenter(String isCenter){
        this.isCenter = isCenter;
        return this;
    }
    public  Settings canFinishTouchOutside(boolean canFinishTouchOutside){
        this.canFinishTouchOutside = canFinishTouchOutside;
        return this;
    }
    public Settings orientation(String orientation){
        this.orientation = orientation;
        return this;
    }
    
    public Settings isPay(boolean isPay){
        this.isPay = isPay;
        return this;
    }
    public Settings canCancel(boolean canCancel){
        this.canCancel = canCancel;
        return this;
    }
    public Settings isClip(boolean isClip){
        this.isClip = isClip;
        return this;
    }

    public Settings setPersonalFunction(boolean personalFunction){
        this.personalFunction = personalFunction;
        return this;
    }
    public Settings setBackgroundTransparent(boolean backgroundTransparent){
        this.backgroundTransparent = backgroundTransparent;
        return this;
    }

	public boolean isShowTitle() {
		return showTitle;
	}

	/**
	 * Unlike the other setters it returns void, so it cannot sit inside a create() chain and must
	 * be called on its own.
	 */
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public boolean isCanLongTouchSaveImage() {
		return canLongTouchSaveImage;
	}

	public Settings setCanLongTouchSaveImage(boolean canLongTouchSaveImage) {
		this.canLongTouchSaveImage = canLongTouchSaveImage;
		return this;
	}

	@Override
    public String toString() {
        // Lists seven of the fields; showTitle, canLongTouchSaveImage and personalFunction are
        // left out of the text.
        return "Settings{" +
                "isCenter='" + isCenter + '\'' +
                ", canFinishTouchOutside=" + canFinishTouchOutside +
                ", orientation='" + orientation + '\'' +
                ", isPay=" + isPay +
                ", canCancel=" + canCancel +
                ", isClip=" + isClip +
                ", backgroundTransparent="+backgroundTransparent +
                '}';
    }
}
