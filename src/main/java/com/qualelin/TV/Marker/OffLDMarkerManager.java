/*
 * Keeps the marker views shown over an offline image and the host view they are attached to. add
 * builds a MarkerInfo, rejects an id already in the list, wraps it in a MarkerForShow and attaches
 * it as a child of the host. drawToCanvas then places each child by turning its fractional image
 * position into view pixels from the current bitmap, its scale, the zoom and the pan offsets.
 * isBelongMarker hit-tests a point against the same fractional positions, measured in bitmap
 * pixels. add, delete and clearMarkerInfo keep the list and the host's children in step, while
 * setMarkersList replaces the list without touching the host.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.OffLineImage;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

/**
 * 按照标注编号添加标注
 * 高亮标注，传入标注编号，更改背景为红色
 * 清除标注，移除所有标注
 * 是否是已选标注，传入点击坐标，返回选中的标注信息列表，未选中则返回空列表
 * 按照标注实体显示标注
 */
public class OffLDMarkerManager {
    /**
     * Markers in add order; each entry is normally also a child of thisView, and every lookup by
     * id walks the list linearly.
     */
    private ArrayList<MarkerForShow> markersList;

    /**
     * Host view: markers are attached to it and removed from it, and its context, size and
     * orientation drive how markers are created and laid out.
     */
    private TrueVisionOffline thisView;

    /**
     * Stores the given list itself, so later adds and deletes also change the caller's list; its
     * views are not attached to thisView here.
     */
    public void setMarkersList(ArrayList<MarkerForShow> markersList) {
        this.markersList = markersList;
    }

    public ArrayList<MarkerForShow> getMarkersList() {
        return markersList;
    }

    public OffLDMarkerManager(TrueVisionOffline view) {
        thisView = view;
        markersList = new ArrayList<MarkerForShow>();
    }

    /**
     * 按照标注编号添加标注，标注符号按符号编号查找
     */

    public void add(String guid, String text, String imageID, double imageXScale, double imageYScale, String symbolGuid)
            throws TrueMapException {

        MarkerInfo mInfo = new MarkerInfo();
        mInfo.setId(guid);
        mInfo.setText(text);
        mInfo.setImageID(imageID);
        mInfo.setImageXScale(imageXScale);
        mInfo.setImageYScale(imageYScale);
        mInfo.setSymbolGuid(symbolGuid);

        //得到marker符号信息，若无，则使用默认符号图片
        Bitmap markerbm = null;
        // A symbol found by symbolGuid supplies the bitmap, name and tag; otherwise the bundled
        // default marker image is decoded and name and tag stay unset.
        MarkerSymbol markerSymbol = LDViewManager.getMarkerSymbol(symbolGuid, DataTypeEnum.offLine_Type);
        if (markerSymbol != null) {
            String m_symbolName = markerSymbol.getName();
            String m_symbolTag = markerSymbol.getTag();
            markerbm = markerSymbol.getSymolBm();
            mInfo.setSymbolName(m_symbolName);
            mInfo.setSymbolTag(m_symbolTag);
        } else
            markerbm = BitmapFactory.decodeStream(TrueVisionOffline.class.getResourceAsStream("/image/defultMarker.png"));

        //设置经纬度
        MarkerInfo newMInfo = LDViewManager.searchMarkerByMarkerGuid(guid, DataTypeEnum.offLine_Type);
        // Longitude and latitude come from the stored marker with the same guid; if none is found,
        // or it has no id, they are left unset.
        if (newMInfo != null && newMInfo.getId() != null) {
            mInfo.setLon(newMInfo.getLon());
            mInfo.setLat(newMInfo.getLat());
        }

        //设置markerbm
        mInfo.setMarkerBm(markerbm);
        //判断是否存在重复标注
        for (int i = 0; i < markersList.size(); i++) {
            MarkerForShow shownMarker = markersList.get(i);
            // A marker whose id equals guid is reported through throwAddMakerIterate; this check
            // runs after the symbol lookup and decoding above, so that work is done even for a
            // rejected id.
            if (shownMarker.getMarkerInfo().getId().equals(guid)) {
                TrueMapException.throwAddMakerIterate();
            }
        }

        MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());
        markerForShow.setMarkerInfo(mInfo);
        markersList.add(markerForShow);
        // A freshly created view has no parent, so this attaches it every time; its position is
        // set later by drawToCanvas.
        if (markerForShow.getParent() != thisView) {
            thisView.addView(markerForShow);
        }
    }

    /**
     * 按照标注实体显示标注，
     *
     * @param markerBm
     * @throws TrueMapException
     */

    public void add(String guid, String text, String imageID, double imageXScale, double imageYScale, Bitmap markerBm)
            throws TrueMapException {

        // Same flow as the symbol-based add, but the caller supplies the bitmap, so no symbol
        // lookup is made and no longitude, latitude, symbol name or tag is set.
        MarkerInfo mInfo = new MarkerInfo();
        mInfo.setId(guid);
        mInfo.setText(text);
        mInfo.setImageID(imageID);
        mInfo.setImageXScale(imageXScale);
        mInfo.setImageYScale(imageYScale);

        //设置markerbm
        mInfo.setMarkerBm(markerBm);

        //判断是否存在重复标注
        for (int i = 0; i < markersList.size(); i++) {
            MarkerForShow shownMarker = markersList.get(i);
            if (shownMarker.getMarkerInfo().getId().equals(guid)) {
                TrueMapException.throwAddMakerIterate();
            }
        }

        MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());
        markerForShow.setMarkerInfo(mInfo);
        markersList.add(markerForShow);
        if (markerForShow.getParent() != thisView) {
            thisView.addView(markerForShow);
        }
    }

    /**
     * 清除标注，移除所有标注
     */
    public void clearMarkerInfo() {
        // Detaches every marker view from the host, then swaps in a fresh list instead of clearing
        // the old one, so a list handed in through setMarkersList keeps its entries.
        for (int i = 0; i < markersList.size(); i++) {
            MarkerForShow markerForShow = markersList.get(i);
            thisView.removeView(markerForShow);
        }
        //释放标注
        markersList = new ArrayList<MarkerForShow>();
    }

    public int getLength() {
        // Counts through a copied array, which gives the same number as size().
        return markersList.toArray().length;
    }

    /**
     * The index follows add order; one outside 0 to getLength() - 1 makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public MarkerInfo getMarkerInfo(int index) {
        return markersList.get(index).getMarkerInfo();
    }


    /**
     * 删除标注，删除label上，imageView对象，和标注池里面的标注引用
     *
     * @param guid
     */
    public void delete(String guid) {
        for (int i = 0; i < markersList.size(); i++) {
            MarkerForShow markerForShow = markersList.get(i);
            // Matching is by id and guid must not be null, since equals is called on it; the view
            // is removed only if it is still attached to the host.
            if (guid.equals(markerForShow.getMarkerInfo().getId())) {
                markersList.remove(markerForShow);
                if (markerForShow.getParent() == thisView) {
                    thisView.removeView(markerForShow);
                }
            }
        }
    }

    /**
     * 高亮标注，传入标注编号，更改背景为红色
     *
     * @param markerId
     */
    public void lightMarker(String markerId) throws TrueMapException {
        for (int i = 0; i < markersList.size(); i++) {
            MarkerForShow markerForShow = markersList.get(i);
            // Every marker with this id gets a red background; nothing here resets the colour of
            // markers highlighted earlier, and invalidate then asks the host to redraw.
            if (markerId.equals(markerForShow.getMarkerInfo().getId())) {
                markerForShow.setBackgroundColor(Color.RED);
            }
        }
        thisView.invalidate();
    }

    /**
     * 是否是已选标注，传入点击坐标，返回选中的标注信息列表，未选中则返回空列表
     */
    public ArrayList<MarkerInfo> isBelongMarker(double x, double y, double zoomScale, OffLineImage offLineImage) {
        ArrayList<MarkerInfo> MarkInfoList = new ArrayList<MarkerInfo>();
        int markerListSize = markersList.size();
        for (int i = 0; i < markerListSize; i++) {
            MarkerInfo mInfo = markersList.get(i).getMarkerInfo();

            // The marker centre in bitmap pixels is (width * xScale, height * yScale): a 1000 by
            // 600 bitmap with scales 0.25 and 0.5 gives (250, 300), and the hit box reaches
            // MarkerSelectTolerance past it on each side.
            double xScale = mInfo.getImageXScale();
            double yScale = mInfo.getImageYScale();

            int showBmWidth = offLineImage.getCurrentShowBm().getWidth();
            int showBmHeight = offLineImage.getCurrentShowBm().getHeight();

            double markerLeft = showBmWidth * xScale - ConfigureUtils.MarkerSelectTolerance;
            double markerTop = showBmHeight * yScale - ConfigureUtils.MarkerSelectTolerance;
            double markerRight = showBmWidth * xScale + ConfigureUtils.MarkerSelectTolerance;
            double markerBottom = showBmHeight * yScale + ConfigureUtils.MarkerSelectTolerance;

            // The comparisons are strict, so a point exactly on a box edge is not a hit; every
            // marker containing the point is returned in list order, and an empty list means none
            // was hit.
            boolean xleftIn = markerLeft < x ? true : false;
            boolean yTopIn = markerTop < y ? true : false;
            boolean xRightIn = markerRight > x ? true : false;
            boolean yBottomIn = markerBottom > y ? true : false;
            if (xleftIn && yTopIn && xRightIn && yBottomIn)
                MarkInfoList.add(mInfo);
        }
        return MarkInfoList;
    }

    /**
     * Applies the visibility value to each marker currently in the list; markers added afterwards
     * keep their own visibility.
     */
    public void setViewVisibility(TrueVisionOffline thisView, int visibility) {
        for (int i = 0; i < markersList.size(); i++)
            markersList.get(i).setVisibility(visibility);
    }

    public void drawToCanvas(double offsetX, double offsetY, double zoomScale, OffLineImage offLineImage, String imageType) {
        for (int i = 0; i < markersList.size(); i++) {
            MarkerForShow mInfoForShow = markersList.get(i);
            MarkerInfo mInfo = mInfoForShow.getMarkerInfo();

            double imageXScale = mInfo.getImageXScale();
            double imageYScale = mInfo.getImageYScale();

            int left = 0, top = 0;

            double xBegin = 0;
            double yBegin = 0;
            // The branch picks which axis follows the bitmap's own scale: when true, x uses
            // offLineImage.getScale() and the bitmap width while y uses zoomScale and the view
            // height; when false, the two axes swap.
            if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type, imageType) == true) {
                // The begin offsets centre the scaled content: scale 2, bitmap width 800 and view
                // width 1000 give (1600 - 1000) * -1 / 2 = -300, and the int arithmetic truncates
                // odd results toward zero.
                xBegin = ((int) (offLineImage.getScale() * offLineImage.getCurrentShowBm().getWidth() - thisView.getWidth())) * -1 / 2;
                yBegin = ((int) (thisView.getHeight() * zoomScale - thisView.getHeight()))*-1 /2;

                // Marker point in view pixels minus the pan offset, with markerUISize subtracted
                // so the marker is centred on the point; for xScale 0.5 above, 2 * 0.5 * 800 - 300
                // = 500, so left = 500 - markerUISize - offsetX.
                left = (int) ((offLineImage.getScale() * imageXScale * offLineImage.getCurrentShowBm().getWidth() + xBegin)
                        - ConfigureUtils.markerUISize - offsetX);
                top = (int) ((imageYScale * zoomScale*thisView.getHeight() + yBegin)
                        - ConfigureUtils.markerUISize - offsetY);

            } else if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type, imageType) == false) {
                yBegin = ((int) (offLineImage.getScale() * offLineImage.getCurrentShowBm().getHeight() - thisView.getHeight())) * -1 / 2;
                xBegin = ((int) (thisView.getWidth() * zoomScale - thisView.getWidth())) * -1 / 2;

                top = (int) ((offLineImage.getScale() * imageYScale * offLineImage.getCurrentShowBm().getHeight() + yBegin)
                        - ConfigureUtils.markerUISize - offsetY);

                left = (int) ((imageXScale * zoomScale*thisView.getWidth() + xBegin)
                        - ConfigureUtils.markerUISize - offsetX);

            }

            // Each marker is a square with side 2 * markerUISize, and bringToFront keeps it above
            // the other children of the host.
            int right = left + ConfigureUtils.markerUISize * 2;
            int bottom = top + ConfigureUtils.markerUISize * 2;
            mInfoForShow.layout(left, top, right, bottom);
            mInfoForShow.bringToFront();
        }
    }
}
