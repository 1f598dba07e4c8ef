package com.qualelin.TV.TrueVision;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;

import java.util.ArrayList;

/**
 * 互动街景接口
 */
public interface TrueVisionInterface {

	/**
	 * 互动街景的初始化
	 * 
	 * @param type
	 *            客户端类型 app of outline with sdk=2
	 * 
	 * @param url
	 *            服务器地址
	 * 
	 * @param licensePath
	 *            授权路径;模拟器=“/sdcard/Lic.dat”,手机”/mnt/sdcard/Lic.dat”
	 * 
	 * @return 无
	 */
	public void ldTVInit(int type, String url, String licensePath) throws TrueMapException;

	/**
	 * 设置图片类别（type="light"表示经过光补偿的图片，type="origin"表示原始图像）
	 * 
	 * @param type
	 *            要设置的图片类别ConstValue.Normal为光补偿图像
	 *            ConstValue.ORIGIN为原始图像ConstValue.PARTIMAGE为无处理的切片图像
	 * 
	 * @return 无
	 */
	public void setImageType(String imageType) throws TrueMapException;

	/**
	 * 设置图片显示状态为可见
	 */
	public void show();

	/**
	 * 设置图片显示状态为不可见
	 */
	public void hide();

	/**
	 * 获取图片类型（light表示光补偿图像；origin表示原始图像）
	 * 
	 * @return 类型（light或者origin）
	 */
	public String getImageType();

	/**
	 * 当前初始化所定位的图像
	 * 
	 * @return 当前初始化所定位的图像
	 * @throws TrueMapException
	 */
	public String getImageID() throws TrueMapException;

	/**
	 * 互动街景的视角向左进行转换
	 */
	public void leftImage() throws TrueMapException;

	/**
	 * 互动街景的视角向右进行转换
	 */
	public void rightImage() throws TrueMapException;

	/**
	 * 互动街景的视角向上进行转换
	 * 
	 * @throws TrueMapException
	 */
	public void zoomIn() throws TrueMapException;

	/**
	 * 互动街景的视角向下进行转换
	 * 
	 * @throws TrueMapException
	 */
	public void zoomOut() throws TrueMapException;

	/**
	 * 互动街景的掉头操作
	 * 
	 * @throws TrueMapException
	 */
	public void uTurn() throws TrueMapException;

	/**
	 * imgID定位进入
	 * 
	 * @param imgID
	 *            全景图号
	 * @throws TrueMapException
	 */
	public void locImgByImgID(String imgID) throws TrueMapException;

	/**
	 * 经纬度定位进入
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param r
	 *            搜索半径，单位 度 (此值为0.0001时，经度方向距离约为8米，纬度方向距离约为11米)
	 * @param coordType
	 *            传入坐标的坐标系统，如WGS84坐标系为“ConstValue.WGS84CNS”,
	 *            侦照360坐标系为“ConstValue.BEIJING54CNS”,
	 *            侦照1984坐标系为“ConstValue.BEIJING1984CNS”
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(double lon, double lat, double r, String coordType) throws TrueMapException;

	/**
	 * 全景图缩放比例
	 * 
	 * @param zoomRate
	 *            图片等级,对应5级缩放等级
	 */
	public void step(int zoomRate) throws TrueMapException;

	/**
	 * 获得指定全景图在立体环境中相邻点集合
	 * 
	 * @param imageID
	 *            要获得邻点集合的全景图ID
	 * @param distance
	 *            邻点集合的每个全景图与指定全景图的距离
	 */
	public ArrayList<StationInfo> getStationJoints(String imageID, int distance) throws TrueMapException;

	/**
	 * 获得指定全景图在立体环境中的某个相邻点
	 * 
	 * @param imageID
	 *            要获得邻点的全景图ID
	 * @param direction
	 *            0为返回后点 1为返回前点 2为返回左点 3为返回右点
	 */
	public StationInfo getStationNeighbor(String imageID, int direction) throws TrueMapException;

	/**
	 * 获得指定全景图在街道上的立体环境相反方向全景图
	 * 
	 * @param imageID
	 *            要获得道路走势的全景图ID
	 */
	public StationInfo getStationOppositeDirection(String imageID) throws TrueMapException;;

	/**
	 * 获得指定全景图在街道上的立体环境同方向全景图
	 * 
	 * @param imageID
	 *            要获得相同方向全景图集合的全景图ID
	 */
	public ArrayList<StationInfo> getStationSameDirection(String imageID) throws TrueMapException;

	/**
	 * 获得指定全景图在街道上的立体环境全景图序列
	 * 
	 * @param imageID
	 *            要获得全景图序列的全景图ID
	 * @param number
	 *            全景图序列的个数
	 */
	public ArrayList<StationInfo> getStationSequence(String imageID, int number) throws TrueMapException;

	/**
	 * 获得指定全景图的详细信息
	 * 
	 * @param imageID
	 *            要获得详细信息的全景图ID
	 */
	public StationInfo getStationByID(String imageID) throws TrueMapException;

	/**
	 * 获得当前的全景图的详细信息
	 */
	public StationInfo getCurrentStation() throws TrueMapException;

	// 通过指定经度，纬度，角度，距离
	public void locImgByLonlat(double longitude, double lantitude, double angle, String coordType, double maxDistance)
			throws TrueMapException;

	// 切换到下一张全景图
	public void findNextImage() throws TrueMapException;

	// 切换到上一张全景图
	public void findPreImage() throws TrueMapException;
}
