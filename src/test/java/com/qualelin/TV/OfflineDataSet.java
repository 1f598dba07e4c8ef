/*
 * Builds, in a given directory, the offline data that OfflineBase loads: a config XML, a SQLite
 * database and one image container file per station. build creates the tables and inserts
 * stations, segments, a junction, symbols, markers and cameras. For each station it writes every
 * camera's single-colour PNG into the station's container and records each image's offset in
 * TrueMap_HdfImageOffSet. The static helpers give the ids, colours and coordinates that tests need
 * to predict what the viewer shows.
 */
package com.qualelin.TV;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.qualelin.TV.OfflineImage.GetLocalImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 离线测试数据（由测试代码生成，不随程序发布）：truemapconfig.xml、truemap.db 和各站点的图片容器文件。
 * 道路R1东行站点1..4、西行站点11..14（同一LinkGuid），东行终点4经路口接南北向道路R2的站点21；
 * 每个站点有相机2、1、3（配置中的顺序“213”）和拼接图A的图片，每张图片为单色，颜色见color(imageID)。
 */
public class OfflineDataSet {
	public static final double LON = 117.17, LAT = 34.26, H = 30;
	public static final String[] CAMS = { "2", "1", "3", "A" };
	public static final int SYMBOL1 = 0xFF00FF00, SYMBOL2 = 0xFF0000FF;

	public static String station(int i) {
		// Station ids differ only in their last digits; for example, i = 3 gives the suffix
		// 100003.
		return "V01-0-20130501" + (100000 + i);
	}

	public static String image(int i, String cam) {
		// An image id replaces the -0- part of the station id with the camera code, so it differs
		// from its station id only there.
		return station(i).replace("-0-", "-" + cam + "-");
	}

	public static int color(String imageID) {
		// Keeps the low 24 bits of the image id's hash and forces full opacity, so every image
		// gets a fixed colour that tests can recompute.
		return 0xFF000000 | imageID.hashCode() & 0xFFFFFF;
	}

	public static double lon(int i) {
		// Eastbound stations 1..4 run from LON to LON+3e-4. Westbound stations 11..14 use 14-i, so
		// 11 sits at LON+3e-4 and 14 at LON, level with 4..1. Any i of 20 or more sits at
		// LON+4e-4.
		return LON + (i < 10 ? i - 1 : i < 20 ? 14 - i : 4) * 1e-4;
	}

	public static double lat(int i) {
		// Westbound stations lie 3e-5 north of the eastbound ones, and station 21 lies 1e-4 north.
		return LAT + (i < 10 ? 0 : i < 20 ? 3e-5 : 1e-4);
	}

	// 相机：编号、偏心分量（右、前、上，米）、安装角AYaw（弧度）、配对
	static final Object[][] CAMERAS = { { "2", -0.3, 1.0, 2.0, Math.PI / 4, "2-1" },
			{ "1", 0.0, 1.0, 2.0, Math.PI / 2, "1-3" }, { "3", 0.3, 1.0, 2.0, Math.PI * 3 / 4, "1-3" } };

	public static void build(File dir) throws Exception {
		write(new File(dir, "truemapconfig.xml"), ("<truemap><config><MarkerSelectTolerance>10</MarkerSelectTolerance>"
				+ "<cameraNos>{\"Status\":\"1\",\"imageNosArray\":[{\"VID\":\"V01\",\"BeginTime\":\"20130101\","
				+ "\"EndTime\":\"20991231\",\"Nos\":\"213\",\"imagePixSize\":\"1392*1040\"}]}</cameraNos></config></truemap>")
				.getBytes("UTF-8"));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "truemap.db"), null);
		db.execSQL("create table Truemap_station(Guid,X INTEGER,Y INTEGER,L INTEGER,B INTEGER,H INTEGER,Yaw INTEGER,Pitch,"
				+ "Roll,Time,SegmentGuid,SortIDX INTEGER,LinkGuid,Direction INTEGER,DataType INTEGER,Extend,RoadName,"
				+ "MarkerNum,History,NarrowImg,WideImg,SequencePano,SinglePano,PortableImg,ReverseImg)");
		db.execSQL("create table Truemap_segment(Guid,VID,VersionNum,ImgNOs)");
		db.execSQL("create table Truemap_Junction(SourceStationID,TargetStationID,Angle REAL)");
		db.execSQL("create table TrueMap_HdfImageOffSet(ImageName,HDFFileName,OrginalOffSet INTEGER)");
		db.execSQL("create table TrueMap_Symbol(Guid,Name,Tag,Symbol BLOB)");
		db.execSQL("create table TrueMap_Marker(GUID,Name,ImageID,Tag,Type,PixShape BLOB,GeoShape BLOB,SymbolGuid,"
				+ "X INTEGER,Y INTEGER,H)");
		db.execSQL("create table TrueMap_Marker_Attribute(Guid,Name,Value,Type)");
		db.execSQL("create table Truemap_Camera(VID,CheckDate,CameraNo,Pixel,HView,WView,PurView,Col,Row,F,X0,Y0,KY,DX,DY,"
				+ "K1,K2,K3,P1,P2,P3,P4,AX,AY,AZ,AYaw,APitch,ARoll,RX,RY,RZ,RYaw,RPitch,RRoll,Pair,MobileFlag)");
		// Both segments belong to V01; R1 holds the east and west stations, and R2 holds only
		// station 21.
		db.execSQL("insert into Truemap_segment values('R1','V01',1,3),('R2','V01',1,3)");
		for (int i : new int[] { 1, 2, 3, 4, 11, 12, 13, 14, 21 }) {
			// Yaw is 90000 eastbound, 270000 westbound and 0 for station 21. SortIDX is i % 10, so
			// both directions count 1 to 4. Direction is 1 only for westbound stations, and
			// LinkGuid L1 spans both directions of R1.
			db.execSQL("insert into Truemap_station(Guid,X,Y,L,B,H,Yaw,SegmentGuid,SortIDX,LinkGuid,Direction,DataType,"
					+ "RoadName) values(?,?,?,?,?,?,?,?,?,?,?,2,?)", new Object[] { station(i), k(lon(i)), k(lat(i)),
					k(lon(i)), k(lat(i)), k(H), i < 10 ? 90000 : i < 20 ? 270000 : 0, i < 20 ? "R1" : "R2", i % 10,
					i < 20 ? "L1" : "L2", i < 10 || i > 20 ? 0 : 1, i < 20 ? "解放路" : "中山路" });
			ByteArrayOutputStream hdf = new ByteArrayOutputStream();
			for (String c : CAMS) {
				// Camera images are 160x120, and the stitched A image is 480x120.
				byte[] png = png(c.equals("A") ? 480 : 160, 120, color(image(i, c)));
				db.execSQL("insert into TrueMap_HdfImageOffSet values(?,?,?)", new Object[] { image(i, c),
						"V01_" + i + ".hdf", hdf.size() });
				// Each record is a 16-byte little-endian header followed by the PNG: int 1, a long
				// giving where the PNG starts, and an int PNG length. The offset table stores the
				// header's position. For example, the first header is at 0 with its PNG at 16, and
				// the next header is at 16 plus the first PNG's length.
				hdf.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putLong(hdf.size() + 16)
						.putInt(png.length).array());
				hdf.write(png);
			}
			write(new File(dir, "V01_" + i + ".hdf"), hdf.toByteArray());
		}
		// Links station 4, the eastbound end, to station 21 at angle 270.
		db.execSQL("insert into Truemap_Junction values(?,?,270)", new Object[] { station(4), station(21) });
		db.execSQL("insert into TrueMap_Symbol values('SYM1','路灯','市政',?),('SYM2','井盖','市政',?)",
				new Object[] { symbol(SYMBOL1), symbol(SYMBOL2) });
		// M1 and M2 sit 2e-5 south of the road near stations 2 and 3, while M3 lies 2e-3 east of
		// LON, far beyond station 4. Each marker refers to camera 1's image at its station.
		marker(db, "M1", "1号路灯", 2, "SYM1", LON + 1.2e-4, LAT - 2e-5);
		marker(db, "M2", "1号井盖", 3, "SYM2", LON + 2.2e-4, LAT - 2e-5);
		marker(db, "M3", "2号路灯", 4, "SYM1", LON + 2e-3, LAT);
		// Only M1 gets attributes, so the other markers have none.
		db.execSQL("insert into TrueMap_Marker_Attribute(Guid,Name,Value) values('M1','编号','LD-001'),('M1','状态','正常')");
		for (Object[] c : CAMERAS) {
			// Each CAMERAS row fills CameraNo, AX, AY, AZ, AYaw and Pair in that order; the focal
			// length of 1000 and the 1392x1040 size are the same for all.
			db.execSQL("insert into Truemap_Camera(VID,CheckDate,CameraNo,Pixel,Col,Row,F,AX,AY,AZ,AYaw,Pair) values"
					+ "('V01','2013-01-01',?,'1392*1040',1392,1040,1000,?,?,?,?,?)", c);
		}
		db.close();
	}

	static void marker(SQLiteDatabase db, String guid, String name, int station, String symbol, double lon, double lat) {
		// Both shapes are built by getPixStructByString from pipe-separated text. The geographic
		// one carries the marker's lon and lat, which X and Y repeat as scaled integers.
		db.execSQL("insert into TrueMap_Marker values(?,?,?,'',2,?,?,?,?,?,?)", new Object[] { guid, name,
				image(station, "1"), GetLocalImage.getPixStructByString("1|0.5|0.5|0.0"),
				GetLocalImage.getPixStructByString("1|" + lon + "|" + lat + "|0.0"), symbol, k(lon), k(lat), H });
	}

	static long k(double v) {
		// Coordinates are stored as integers scaled by 1e10, so LON 117.17 becomes 1171700000000.
		return Math.round(v * 1e10);
	}

	// 标注符号：4个空字节加PNG
	static byte[] symbol(int color) {
		byte[] png = png(16, 16, color);
		return ByteBuffer.allocate(png.length + 4).putInt(0).put(png).array();
	}

	static byte[] png(int w, int h, int color) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// eraseColor fills every pixel, and PNG ignores the quality setting and is lossless, so a
		// decoded pixel equals the colour given.
		bm.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
