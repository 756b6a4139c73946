// Stand-in for NiceDialog 1.x's ViewConvertListener (not served): fills a NiceDialog's inflated view.
package com.shehuan.nicedialog;

public abstract class ViewConvertListener {

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
