/*
 * Holds the calibration record of one camera sensor on a device: its identity, check date, pixel
 * size, view angles, image grid, interior orientation, distortion coefficients, eccentric offsets
 * and angles, and mounting offsets and angles. It is a mutable bean: every setter and setInfo
 * stores its values exactly as given, with no range check and nothing computed. Until something is
 * set, numeric fields read as 0 and object fields as null. setInfo fills every field except
 * mobileFlag, which has only its own setter.
 */
package com.qualelin.TV.Measure;

import com.qualelin.TV.Image.ImagePixSize;

import java.util.Date;

public class StationCamera {
    private String VID; // 设备编号

    /**
     * java.util.Date is mutable, and the setter and getter pass the same object through, so
     * changing a date after setting it, or after reading it, changes this record too.
     */
    private Date CheckDate; // 参数校验时间

    private String CameraNo; // 传感器编号

    /**
     * Held by reference rather than copied, so this record shares the ImagePixSize object with
     * whoever passed it in.
     */
    private ImagePixSize Pixel; // 像素尺寸

    private float HView; // 水平视场角

    private float WView; // 垂直视场角

    private float PurView; // 偏流角

    /**
     * Col and Row are set independently of Pixel, and nothing here checks that they agree with
     * each other.
     */
    private int Col; // 列数

    private int Row; // 行数

    private float F; // 焦距

    private float X0; // 主点x0

    private float Y0; // 主点y0

    private float KY; // 像元扭曲系数

    private float DX; // 系统误差dx

    private float DY; // 系统误差dy

    private float K1; // 径向畸变系数k1

    private float K2; // 径向畸变系数k2

    private float K3; // 径向畸变系数

    private float P1; // 偏心畸变系数p1

    private float P2; // 偏心畸变系数p2

    private float P3; // 偏心畸变系数p3

    private float P4; // 偏心畸变系数p4

    private float AX; // 像片参考空间矩形坐标系X'方向的偏心分

    private float AY; // 像片参考空间矩形坐标系Y'方向的偏心分

    private float AZ; // 像片参考空间矩形坐标系Z'方向的偏心分

    private float AYaw; // 偏心分量偏航角AYaw

    private float APitch; // 偏心分量俯仰角APitch

    private float ARoll; // 偏心分量翻滚角ARoll

    private float RX; // 系统安装的面阵中心与捷联惯组中心U方向的位

    private float RY; // 系统安装的面阵中心与捷联惯组中心V方向的位

    private float RZ; // 系统安装的面阵中心与捷联惯组中心W方向的位

    private float RYaw; // 系统三轴偏航角Yaw

    private float RPitch; // 系统三轴俯仰角Pitch

    private float RRoll; // 系统三轴翻滚角Roll

    private String Pair; // 传感器平均中心经纬高

    /**
     * Kept outside setInfo, so a record filled only through setInfo reads 0 here until
     * setMobileFlag is called.
     */
    private int mobileFlag; // 车载标志

    public String getVID() {
        return VID;
    }

    public void setVID(String vID) {
        VID = vID;
    }

    public Date getCheckDate() {
        return CheckDate;
    }

    public void setCheckDate(Date checkDate) {
        CheckDate = checkDate;
    }

    public String getCameraNo() {
        return CameraNo;
    }

    public void setCameraNo(String cameraNo) {
        CameraNo = cameraNo;
    }

    /**
     * Returns the stored object itself, so callers that modify it also modify this record.
     */
    public ImagePixSize getPixel() {
        return Pixel;
    }

    public void setPixel(ImagePixSize pixel) {
        Pixel = pixel;
    }

    public float getHView() {
        return HView;
    }

    public void setHView(float hView) {
        HView = hView;
    }

    public float getWView() {
        return WView;
    }

    public void setWView(float wView) {
        WView = wView;
    }

    public float getPurView() {
        return PurView;
    }

    public void setPurView(float purView) {
        PurView = purView;
    }

    public int getCol() {
        return Col;
    }

    public void setCol(int col) {
        Col = col;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public float getX0() {
        return X0;
    }

    public void setX0(float x0) {
        X0 = x0;
    }

    public float getF() {
        return F;
    }

    public void setF(float f) {
        F = f;
    }

    public float getY0() {
        return Y0;
    }

    public void setY0(float y0) {
        Y0 = y0;
    }

    public float getKY() {
        return KY;
    }

    public void setKY(float kY) {
        KY = kY;
    }

    public float getDX() {
        return DX;
    }

    public void setDX(float dX) {
        DX = dX;
    }

    public float getDY() {
        return DY;
    }

    public void setDY(float dY) {
        DY = dY;
    }

    public float getK1() {
        return K1;
    }

    public void setK1(float k1) {
        K1 = k1;
    }

    public float getK2() {
        return K2;
    }

    public void setK2(float k2) {
        K2 = k2;
    }

    public float getP1() {
        return P1;
    }

    public void setP1(float p1) {
        P1 = p1;
    }

    public float getK3() {
        return K3;
    }

    public void setK3(float k3) {
        K3 = k3;
    }

    public float getP2() {
        return P2;
    }

    public void setP2(float p2) {
        P2 = p2;
    }

    public float getP3() {
        return P3;
    }

    public void setP3(float p3) {
        P3 = p3;
    }

    public float getP4() {
        return P4;
    }

    public void setP4(float p4) {
        P4 = p4;
    }

    public float getAX() {
        return AX;
    }

    public void setAX(float aX) {
        AX = aX;
    }

    public float getAY() {
        return AY;
    }

    public void setAY(float aY) {
        AY = aY;
    }

    public float getAYaw() {
        return AYaw;
    }

    public void setAYaw(float aYaw) {
        AYaw = aYaw;
    }

    public float getAZ() {
        return AZ;
    }

    public void setAZ(float aZ) {
        AZ = aZ;
    }

    public float getAPitch() {
        return APitch;
    }

    public void setAPitch(float aPitch) {
        APitch = aPitch;
    }

    public float getARoll() {
        return ARoll;
    }

    public void setARoll(float aRoll) {
        ARoll = aRoll;
    }

    public float getRX() {
        return RX;
    }

    public void setRX(float rX) {
        RX = rX;
    }

    public float getRY() {
        return RY;
    }

    public void setRY(float rY) {
        RY = rY;
    }

    public float getRZ() {
        return RZ;
    }

    public void setRZ(float rZ) {
        RZ = rZ;
    }

    public float getRYaw() {
        return RYaw;
    }

    public void setRYaw(float rYaw) {
        RYaw = rYaw;
    }

    public float getRPitch() {
        return RPitch;
    }

    public void setRPitch(float rPitch) {
        RPitch = rPitch;
    }

    public float getRRoll() {
        return RRoll;
    }

    public void setRRoll(float rRoll) {
        RRoll = rRoll;
    }

    public String getPair() {
        return Pair;
    }

    public void setPair(String pair) {
        Pair = pair;
    }

    /**
     * Takes 35 positional arguments and assigns each one to the field of the same name. Twenty-six
     * of them are floats in a row, so an argument placed in the wrong slot still compiles and
     * silently lands in the wrong field. For example, K3 is the 18th argument and P1 the 19th, and
     * the two can be swapped without any error. mobileFlag is neither taken nor reset here.
     */
    public void setInfo(String VID, Date CheckDate, String CameraNo,
            ImagePixSize Pixel, float HView, float WView, float PurView,
            int Col, int Row, float F, float X0, float Y0, float KY,
            float DX, float DY, float K1, float K2, float K3, float P1,
            float P2, float P3, float P4, float AX, float AY, float AZ,
            float AYaw, float APitch, float ARoll, float RX, float RY,
            float RZ, float RYaw, float RPitch, float RRoll, String Pair) {
        // The parameters shadow the fields, so the this. prefix is required. A bare VID = VID
        // would only reassign the parameter and leave the field unchanged.
        this.VID = VID;
        this.CheckDate = CheckDate;
        this.CameraNo = CameraNo;
        this.Pixel = Pixel;
        this.HView = HView;
        this.WView = WView;
        this.PurView = PurView;
        // Col and Row come right after the three view angles and before F, which matches the field
        // declaration order rather than the order of the getters.
        this.Col = Col;
        this.Row = Row;
        this.F = F;
        this.X0 = X0;
        this.Y0 = Y0;
        this.KY = KY;
        this.DX = DX;
        this.DY = DY;
        this.K1 = K1;
        this.K2 = K2;
        this.K3 = K3;
        this.P1 = P1;
        this.P2 = P2;
        this.P3 = P3;
        this.P4 = P4;
        // The eccentric offsets and angles (AX through ARoll) come before the mounting group (RX
        // through RRoll), and both groups follow the same X, Y, Z, then yaw, pitch, roll pattern.
        this.AX = AX;
        this.AY = AY;
        this.AZ = AZ;
        this.AYaw = AYaw;
        this.APitch = APitch;
        this.ARoll = ARoll;
        this.RX = RX;
        this.RY = RY;
        this.RZ = RZ;
        this.RYaw = RYaw;
        this.RPitch = RPitch;
        this.RRoll = RRoll;
        // Pair is the last argument and is stored as a raw string. Nothing here parses or checks
        // its contents.
        this.Pair = Pair;
    }
    
    /**
     * 获取车载标志
     */
    public int getMobileFlag() {
		// Returns 0 if no value was ever set, because the int field takes its default value.
		return mobileFlag;
	}

    /**
     * 设置车载标志
     */
	public void setMobileFlag(int mobileFlag) {
		// Stores any int without checking it. Nothing in this class gives particular values a
		// meaning.
		this.mobileFlag = mobileFlag;
	}
}
