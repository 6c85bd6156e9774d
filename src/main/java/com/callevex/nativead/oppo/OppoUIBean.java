/*
 * Plain holder of one native ad's urls and texts, filled by setters and read by
 * ContainerUI.initView. imgUrl must be set for the view to build, the icon and logo urls may be
 * null, and a null title, description or clickBnText shows as empty text. clickBnText is the text
 * put on the inter_button view.
 */
package com.callevex.nativead.oppo;

/**
 * What a template view shows of one OPPO native ad.
 */
public class OppoUIBean {
    private String iconUrl;
    private String title;
    private String imgUrl;
    private String logoUrl;
    private String desc;
    private String textButton;
    private String clickBnText;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTextButton(String textButton) {
        this.textButton = textButton;
    }

    public String getClickBnText() {
        return clickBnText;
    }

    public void setClickBnText(String clickBnText) {
        this.clickBnText = clickBnText;
    }
}
