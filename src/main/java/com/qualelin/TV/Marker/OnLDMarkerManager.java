/*
 * Keeps the marker views for an online image and positions them from the host view's current zoom
 * level, zoom scale, begin offsets and pan offsets. add attaches a MarkerForShow showing the
 * marker's bitmap, and drawToCanvas re-attaches any marker that is not already a child of the
 * host. drawLayoutToCanvas lays each marker out as a square centred on its fractional image
 * position. isBelongMarker repeats that same geometry for a touch event so hits match what is on
 * screen, so any change to the layout formula must be made in both. The tile and original image
 * sizes come from ConfigureUtils and depend on the host's image type.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

/**
 * 按照标注实体显示标注
 * 清除标注，移除所有标注
 * 删除标注
 * 是否是已选标注，传入点击事件，返回选中的标注信息列表，未选中则返回空列表
 * 按当前缩放和偏移布局标注
 */
public class OnLDMarkerManager {
    /**
     * Markers in add order; ids are not checked for duplicates here, so one id may appear more
     * than once.
     */
    private ArrayList<MarkerForShow> markersList;
    private TrueVisionOnline thisView;

    /**
     * Stores the caller's list itself; its views are attached to the host only when drawToCanvas
     * runs.
     */
    public void setMarkersList(ArrayList<MarkerForShow> markersList) {
        this.markersList = markersList;
    }

    public OnLDMarkerManager(TrueVisionOnline view) {
        thisView = view;
        markersList = new ArrayList<MarkerForShow>();
    }

    /**
     * 按照标注实体显示标注，
     *
     * @param markerInfo
     * @throws TrueMapException
     */
    public void add(MarkerInfo markerInfo)
            throws TrueMapException {

        //创建影像标注需要的imageView和内部mInfo
        //mInfo添加进markerList列表
        MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());
        markerForShow.setMarkerInfo(markerInfo);
        markersList.add(markerForShow);
        //设置标注的bitmap样式
        Bitmap markerBm = markerInfo.getMarkerBm();
        // The bitmap comes from the MarkerInfo; a fresh view has no parent, so it is always
        // attached here, but it has no position until drawLayoutToCanvas runs.
        markerForShow.setImageBitmap(markerBm);
        //添加进thisView
        if (markerForShow.getParent() != thisView) {
            thisView.addView(markerForShow);
        }
    }

    /**
     * 清除标注，移除所有标注
     */
    public void clearMarkerInfo() {
        // The size is read once before the loop, which holds because nothing is removed during it;
        // afterwards a fresh list replaces the old one, which a caller that passed it through
        // setMarkersList still holds.
        int markerSize = markersList.size();
        for (int i = 0; i < markerSize; i++) {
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

    public MarkerInfo getMarkerInfo(int index) {
        // The index follows add order; one out of range makes ArrayList.get throw
        // IndexOutOfBoundsException.
        MarkerForShow markerForShow = markersList.get(index);
        return markerForShow.getMarkerInfo();
    }

    public void delete(MarkerInfo markerInfo) {
        int markerListSize = markersList.size();
        for (int i = 0; i < markerListSize; i++) {
            // Matches by id, so every marker sharing that id is detached and dropped; markerInfo
            // and its id must not be null.
            if (markerInfo.getId().equals(markersList.get(i).getMarkerInfo().getId())) {
                thisView.removeView(markersList.get(i));
                markersList.remove(i);
                // 列表已缩短，回退下标与长度
                i--;
                markerListSize--;
            }
        }
    }

    /**
     * Returns new MarkerInfo objects that carry only the position, image id, id, text and symbol
     * guid; longitude, latitude, bitmap, symbol name and tag are not copied, and the list is empty
     * when nothing is hit.
     */
    public ArrayList<MarkerInfo> isBelongMarker(MotionEvent event) {
        double xBegin = thisView.getXBegin();
        double yBegin = thisView.getYBegin();
        double zoomScale = thisView.getZoomScale();
        int zoom = thisView.getZoom();

        ArrayList<MarkerInfo> MarkInfoList = new ArrayList<MarkerInfo>();
        //获取图片的长宽
        int imagePixOri_Width = 0, imagePixOri_Height = 0;
        int imagePixPart_Width = ConfigureUtils.imagePixPart.getWidth();
        int imagePixPart_Height = ConfigureUtils.imagePixPart.getHeight();
        String imageType = thisView.getImageType();
        // The original image size depends on the image type; for any other type both width and
        // height stay 0.
        if (imageType == ImageTypeEnum.oneDMI_Type) {
            imagePixOri_Width = ConfigureUtils.imagePixOri.getWidth();
            imagePixOri_Height = ConfigureUtils.imagePixOri.getHeight();
        } else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
            imagePixOri_Width = ConfigureUtils.imageComparaPixOri.getWidth();
            imagePixOri_Height = ConfigureUtils.imageComparaPixOri.getHeight();
        }
        // At the maximum zoom level a different formula is used, with its own offsets and no begin
        // offsets.
        int maxZoom = GetInfoHelper.getMaxZoom(imageType);

        int markerWidth = ConfigureUtils.markerUISize;
        int markerHeight = ConfigureUtils.markerUISize;

        int markerListSize = markersList.size();
        for (int i = 0; i < markerListSize; i++) {
            MarkerForShow markerForShow = markersList.get(i);
            MarkerInfo markerInfo = markerForShow.getMarkerInfo();

            double imageXScale = markerInfo.getImageXScale();
            double imageYScale = markerInfo.getImageYScale();

            int left = 0, top = 0, right = 0, bottom = 0;

            if (zoom != maxZoom) {
                double offsetX = thisView.getOffsetX();
                double offsetY = thisView.getOffsetY();

                if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType) == true) {
                    // Height of the tile width at the original aspect ratio: tile width 1000 with
                    // a 4000 by 2000 original gives 500. scaleWidth fits that height to the view,
                    // so view height 1000 and zoomScale 1 give 2, and xScale 0.5 lands at 1000 *
                    // 0.5 * 2 = 1000 before xBegin, marker size and offsetX.
                    double imageBmRealHeight = ((double) imagePixPart_Width * imagePixOri_Height) / imagePixOri_Width;
                    double scaleWidth = ((double) thisView.getHeight() / imageBmRealHeight) * zoomScale;
                    left = (int) ((imagePixPart_Width * imageXScale * scaleWidth + xBegin) - markerWidth - offsetX);
                    top = (int) ((imageYScale * imageBmRealHeight * scaleWidth + yBegin) - markerHeight - offsetY);
                    right = left + markerWidth * 2;
                    bottom = top + markerHeight * 2;

                } else if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType) == false) {
                    // Here the width is fitted instead: top works out to viewWidth * zoomScale *
                    // originalHeight / originalWidth * imageYScale, so view width 1000, zoomScale
                    // 1, a 4000 by 2000 original and yScale 0.5 give 250 before yBegin.
                    double scaleHeight = ((double) thisView.getWidth() / imagePixPart_Width) * zoomScale;
                    left = (int) ((thisView.getWidth() * imageXScale * zoomScale + xBegin) - markerWidth - offsetX);
                    top = (int) ((((double) imagePixPart_Width * scaleHeight * imagePixOri_Height) / imagePixOri_Width) * imageYScale + yBegin - markerHeight - offsetY);
                    right = left + markerWidth * 2;
                    bottom = top + markerHeight * 2;

                }
            } else {
                double offsetX = thisView.getOffsetXMaxZoom();
                double offsetY = thisView.getOffsetYMaxZoom();

                // At maximum zoom, positions are original pixels times zoomScale minus the
                // max-zoom offsets: width 4000, xScale 0.25 and zoomScale 1 give 1000 -
                // markerUISize - offsetX.
                left = (int) ((imagePixOri_Width * imageXScale * zoomScale) - markerWidth - offsetX);
                top = (int) ((imagePixOri_Height * imageYScale * zoomScale) - markerHeight - offsetY);
                right = left + markerWidth * 2;
                bottom = top + markerHeight * 2;
            }

            //判断点击位置是否在标注范围内
            float x = event.getX();
            // The event coordinates are tested with strict inequalities, so only the inside of the
            // 2 * markerUISize square, not its edges, counts as a hit.
            float y = event.getY();

            boolean xleftIn = left < x ? true : false;
            boolean yTopIn = top < y ? true : false;
            boolean xRightIn = right > x ? true : false;
            boolean yBottomIn = bottom > y ? true : false;
            if (xleftIn && yTopIn && xRightIn && yBottomIn) {

                MarkerInfo mInfoSelected = new MarkerInfo();
                mInfoSelected.setImageXScale(imageXScale);
                mInfoSelected.setImageYScale(imageYScale);
                mInfoSelected.setImageID(markerInfo.getImageID());
                mInfoSelected.setId(markerInfo.getId());
                mInfoSelected.setText(markerInfo.getText());
                mInfoSelected.setSymbolGuid(markerInfo.getSymbolGuid());

                MarkInfoList.add(mInfoSelected);
            }
        }
        return MarkInfoList;
    }

    /**
     * Only attaches markers that are missing from the host; call drawLayoutToCanvas afterwards to
     * give them position and size.
     */
    public void drawToCanvas() {
        int markerListSize = markersList.size();
        for (int i = 0; i < markerListSize; i++) {
            MarkerForShow markerForShow = markersList.get(i);
            if (markerForShow.getParent() != thisView) {
                thisView.addView(markerForShow);
            }
        }
    }

    /**
     * Applies the same geometry as isBelongMarker to the views, so the two must be kept in step.
     */
    public void drawLayoutToCanvas() {
        double xBegin = thisView.getXBegin();
        double yBegin = thisView.getYBegin();
        double zoomScale = thisView.getZoomScale();
        int zoom = thisView.getZoom();

        //获取图片的长宽
        int imagePixOri_Width = 0, imagePixOri_Height = 0;
        int imagePixPart_Width = ConfigureUtils.imagePixPart.getWidth();
        int imagePixPart_Height = ConfigureUtils.imagePixPart.getHeight();
        String imageType = thisView.getImageType();
        if (imageType == ImageTypeEnum.oneDMI_Type) {
            imagePixOri_Width = ConfigureUtils.imagePixOri.getWidth();
            imagePixOri_Height = ConfigureUtils.imagePixOri.getHeight();
        } else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
            imagePixOri_Width = ConfigureUtils.imageComparaPixOri.getWidth();
            imagePixOri_Height = ConfigureUtils.imageComparaPixOri.getHeight();
        }

        int maxZoom = GetInfoHelper.getMaxZoom(imageType);

        int markerWidth = ConfigureUtils.markerUISize;
        int markerHeight = ConfigureUtils.markerUISize;

        int markerListSize = markersList.size();
        for (int i = 0; i < markerListSize; i++) {
            MarkerForShow markerForShow = markersList.get(i);
            MarkerInfo markerInfo = markerForShow.getMarkerInfo();

            double imageXScale = markerInfo.getImageXScale();
            double imageYScale = markerInfo.getImageYScale();

            int left = 0, top = 0, right = 0, bottom = 0;

            if (zoom != maxZoom) {
                double offsetX = thisView.getOffsetX();
                double offsetY = thisView.getOffsetY();

                if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType) == true) {
                    double imageBmRealHeight = ((double) imagePixPart_Width * imagePixOri_Height) / imagePixOri_Width;
                    double scaleWidth = ((double) thisView.getHeight() / imageBmRealHeight) * zoomScale;
                    left = (int) ((imagePixPart_Width * imageXScale * scaleWidth + xBegin) - markerWidth - offsetX);
                    top = (int) ((imageYScale * imageBmRealHeight * scaleWidth + yBegin) - markerHeight - offsetY);
                    right = left + markerWidth * 2;
                    bottom = top + markerHeight * 2;

                } else if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType) == false) {
                    double scaleHeight = ((double) thisView.getWidth() / imagePixPart_Width) * zoomScale;
                    left = (int) ((thisView.getWidth() * imageXScale * zoomScale + xBegin) - markerWidth - offsetX);
                    top = (int) ((((double) imagePixPart_Width * scaleHeight * imagePixOri_Height) / imagePixOri_Width) * imageYScale + yBegin - markerHeight - offsetY);
                    right = left + markerWidth * 2;
                    bottom = top + markerHeight * 2;

                }
            } else {
                double offsetX = thisView.getOffsetXMaxZoom();
                double offsetY = thisView.getOffsetYMaxZoom();

                left = (int) ((imagePixOri_Width * imageXScale * zoomScale) - markerWidth - offsetX);
                top = (int) ((imagePixOri_Height * imageYScale * zoomScale) - markerHeight - offsetY);
                right = left + markerWidth * 2;
                bottom = top + markerHeight * 2;
            }

            // A square with side 2 * markerUISize, centred on the computed point; bringToFront
            // keeps each marker above the other children of the host.
            markerForShow.layout(left, top, right, bottom);
            markerForShow.bringToFront();
        }
    }
}
