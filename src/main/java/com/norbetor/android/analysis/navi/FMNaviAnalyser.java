/*
 * Plans indoor routes over a path-network map file through two native handles returned by
 * JniNavi.initDIJ. The route handle drives route calculation, result lines, group ids and route
 * length, and the constraint handle drives point and line constraint. Instances come fresh from
 * init, initById and initByPath, or are reused from FMNaviAnalyserCache by map id through the
 * getFMNaviAnalyserBy methods. analyzeNavi must run first: it resets and refills naviResults, and
 * text descriptions are then built lazily from those results by a NaviDescriptionBuilder backed by
 * an FMSearchAnalyser for the same file. release frees both handles and zeroes them, which the
 * cache takes as a signal to rebuild.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 此类负责处理导航路线相关的对象。
 * <p>此类提供的方法包括：对毛细路径地图数据进行初始化；清理导航数据；通过传入起点，终点，分析导航线路；获得导航线路的组Id；获得当前路线的对应坐标串；获得导航规划电子地图路线的距离；根据地图，构造路径约束的坐标串。<br>
 * 此类包名为：com.norbetor.android.analysis.navi.<Strong>FMNaviAnalyser</Strong>
 *
 */
public class FMNaviAnalyser {
    /**
     * Taken from the map file name. It stays empty only if the constructor throws.
     */
    private String mapId = "";
    /**
     * Zero means the handle was never initialised or has been released. release and the cache
     * lookup both test this value.
     */
    private long routeHandle = 0;
    private long constraintHandle = 0;
    /**
     * Holds the second value returned by the native calculation. It decides which endpoints
     * attachEndpoints adds.
     */
    private int routeType = 0;
    private FMSearchAnalyser searchAnalyser;
    /**
     * Replaced on every analyzeNavi and cleared first, so it never mixes routes from two
     * calculations.
     */
    private ArrayList<FMNaviResult> naviResults = new ArrayList<FMNaviResult>(0);
    private NaviDescriptionBuilder descriptionBuilder;
    /**
     * Set once descriptionBuilder has been prepared with the current naviResults. analyzeNavi
     * resets it so the next description request rebuilds.
     */
    private boolean descriptionsReady = false;
    private ArrayList<NaviDescription> naviDescriptions = new ArrayList<NaviDescription>(0);

    /**
     * 构造函数。
     *
     * @param mapPath 毛细路径地图文件的绝对路径
     * @throws {@link FileNotFoundException}
     * @throws {@link FMObjectException}
     * @see FMMapDataManager
     */
    FMNaviAnalyser(String mapPath) throws FileNotFoundException, FMObjectException {

        // res[0] is the route handle and res[1] is the constraint handle. If either is zero the
        // object is rejected, and mapId is set only on success.
        long[] res = JniNavi.initDIJ(mapPath);
        routeHandle = res[0];
        constraintHandle = res[1];
        if (routeHandle == 0 || constraintHandle == 0) {
            throw new FMObjectException(FMNaviAnalyser.class,
                    "fail to initialise the resource...");
        } else {
            this.mapId = getMapIdFromPath(mapPath);
        }

        // The search analyser is resolved from the same path, so descriptions refer to the map
        // that routes are planned on.
        searchAnalyser = FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
        descriptionBuilder = new NaviDescriptionBuilder(searchAnalyser);

    }


    /**
     * 根据当前地图的路径进行初始化。
     *
     * @param map
     * @return
     * @throws {@link FileNotFoundException}
     * @throws {@link FMObjectException}
     */
    public static FMNaviAnalyser init(FMMap map)
            throws FileNotFoundException, FMObjectException {
        // Skips both the file-existence check and the cache. A bad path therefore reaches the
        // native initialisation directly.
        return new FMNaviAnalyser(map.getCurrentMapPath());
    }

    /**
     * 根据地图资源的Id进行初始化。
     *
     * @param mapId 地图资源的Id
     * @return
     * @throws {@link FileNotFoundException}
     * @throws {@link FMObjectException}
     */
    public static FMNaviAnalyser initById(String mapId)
            throws FileNotFoundException, FMObjectException {
        // Resolves the file path from the id, then applies the existence check. The instance it
        // creates is not put into the cache.
        String path = FMMapDataManager.getFMMapFilePath(mapId);
        return FMNaviAnalyser.initByPath(path);
    }

    /**
     * 根据已知的地图路径对毛细地图数据进行初始化。
     *
     * @param mapPath 地图的绝对路径
     * @return
     * @throws {@link FileNotFoundException}
     * @throws {@link FMObjectException}
     */
    public static FMNaviAnalyser initByPath(String mapPath)
            throws FileNotFoundException, FMObjectException {
        // The existence check throws FileNotFoundException before any native resources are
        // allocated.
        if (!isMapExist(mapPath)) {
            throw new FileNotFoundException("can't find the map...");
        } else {
            return new FMNaviAnalyser(mapPath);
        }
    }

    /**
     * 根据地图路径获取地图分析器（带缓存），内部调用{@link FMNaviAnalyserCache#get(String mapId)} 。
     *
     * @param mapPath
     * @return
     * @throws {@link FileNotFoundException}
     * @throws {@link FMObjectException}
     */
    public static FMNaviAnalyser getFMNaviAnalyserByPath(String mapPath)
            throws FileNotFoundException, FMObjectException {
        if (!isMapExist(mapPath)) {
            throw new FileNotFoundException("can't find the map...");
        }
        // The cache is keyed by the id taken from the file name. A cached instance is reused
        // unless it is missing or has a zero handle, and a replacement is then created and stored.
        FMNaviAnalyser fs = FMNaviAnalyserCache.getFMNaviAnalyserCache().get(
                getMapIdFromPath(mapPath));
        if (null == fs || fs.routeHandle == 0 || fs.constraintHandle == 0) {
            fs = new FMNaviAnalyser(mapPath);
            FMNaviAnalyserCache.getFMNaviAnalyserCache().put(fs);
        }
        return fs;
    }

    /**
     * 根据地图ID获取地图分析器,内部调用.{@link FMNaviAnalyser#getFMNaviAnalyserByPath(String mapPath)}。
     *
     * @param mapId 地图资源的ID
     * @return
     * @throws {@link FileNotFoundException}
     * @throws {@link FMObjectException}
     */
    public static FMNaviAnalyser getFMNaviAnalyserById(String mapId)
            throws FileNotFoundException, FMObjectException {
        String path = FMMapDataManager.getFMMapFilePath(mapId);
        return FMNaviAnalyser.getFMNaviAnalyserByPath(path);
    }

    /**
     * 验证地图路径是否存在。
     *
     * @param mapPath
     * @return
     */
    private static boolean isMapExist(String mapPath) {
        File f = new File(mapPath);
        if (f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 通过地图路径，获取地图ID。
     *
     * @param mapPath 地图资源的绝对路径
     * @return 获取地图资源对应的ID
     */
    private static String getMapIdFromPath(String mapPath) {
        String path = "";
        // Splits the path on the separator and keeps the last segment. For /maps/12345.abcd the
        // segment is 12345.abcd.
        String[] strs = mapPath.split(File.separator);
        path = strs[strs.length - 1];
        // Drops the last five characters, so 12345.abcd gives 12345. A segment shorter than five
        // characters throws StringIndexOutOfBoundsException.
        return path.substring(0, path.length() - 5);
    }

    /**
     * 获取当前导航分析器代表的地图id。
     *
     * @return
     */
    public String getMapId() {
        return this.mapId;
    }

    /**
     * 清除在导航分析器中进行分析的数据等资源。
     */
    public void release() {
        // A second call only logs. Both handles are zeroed after closing, which also makes the
        // cache replace this instance on its next lookup.
        if (routeHandle == 0 || constraintHandle == 0) {
            FMLog.i("FMNaviAnalyser#release", "already released...");
        } else {
            //释放之前的路径数据
            JniNavi.closeRC(routeHandle, constraintHandle);
            routeHandle = 0;
            constraintHandle = 0;
        }
    }

    /**
     * 此类规定可使用的蜂鸟地图导航样式。
     *
     * @see FMNaviModule
     */
    public enum FMNaviModule {
        /**
         * 最短距离。 - 计算最短距离的路径。
         */
        MODULE_SHORTEST(1),
        /**
         * 最优路径。
         */
        MODULE_BEST(2),;
        /**
         * This code is passed to the native calcuRouteEx2: 1 for shortest, 2 for best.
         */
        private int value;

        private FMNaviModule(int value) {
            this.value = value;
        }

        /**
         * 获取导航模式代码。
         *
         * @return 导航模式代码
         */
        public int getNaviModule() {
            return value;
        }
    }

    ;

    /**
     * 设置导航线路。
     *
     * @param beginFloor 起始楼层
     * @param beginPoint 起点坐标
     * @param endFloor   终点楼层
     * @param endPoint   终点坐标
     * @param module     算法
     * @return
     * @see FMNaviModule
     */
    public int analyzeNavi(int beginFloor, FMMapCoord beginPoint,
                           int endFloor, FMMapCoord endPoint, FMNaviModule module) {
        // Floors are numbered from 1. An invalid floor returns ROUTE_PARAM_ERROR (0) before
        // anything is cleared, so results from the previous analysis stay readable.
        if (beginFloor < 1 || endFloor < 1) {
            return FMRouteCalcuResult.ROUTE_PARAM_ERROR;
        }
        // Clearing before the native call means a failed calculation leaves no stale results or
        // descriptions behind.
        naviResults.clear();
        descriptionsReady = false;
        naviDescriptions.clear();
        // res[0] is the status code, such as ROUTE_SUCCESS (1) or one of the failure codes, and
        // res[1] is the route type.
        int[] res = JniNavi.calcuRouteEx2(routeHandle, beginFloor,
                beginPoint, endFloor, endPoint, module.getNaviModule());
        if (null == res) {
            // A null array from the native side is reported as ROUTE_DATABASE_ERROR (-1), with
            // naviResults left empty.
            return FMRouteCalcuResult.ROUTE_DATABASE_ERROR;
        } else {
            this.routeType = res[1];
            // Results are fetched and completed even when res[0] is a failure code, so their
            // contents then depend on what the native side returns.
            naviResults = attachEndpoints(beginPoint, endPoint);
            return res[0];
        }
    }

    /**
     * 获取导航规划的电子地图路线数据。
     *
     * @return 返回导航规划的线路
     */
    public ArrayList<FMNaviResult> getNaviResults() {
        // Returns the internal list itself, not a copy, so changes by the caller also reach later
        // description building.
        return naviResults;
    }

    /**
     * 获取导航线路经过的组id。
     *
     * @return
     */
    public int[] getNaviGroupIds() {
        // Queried from the native side on every call using the route handle.
        return JniNavi.getNaviGroups(routeHandle);
    }

    /**
     * 返回按路线类型在首尾补上起点和终点后的导航路线数据。
     *
     * @param beginPoint 导航线路的起始点
     * @param endPoint   导航线路的终点
     * @return 补全后的电子地图路线数据
     */
    private ArrayList<FMNaviResult> attachEndpoints(FMMapCoord beginPoint,
                                                    FMMapCoord endPoint) {
        int index;
        // Points are inserted directly into the point lists of the fetched results.
        ArrayList<FMNaviResult> results = JniNavi.getNaviResults(routeHandle);
        int size = results.size();
        // Type 0 adds both endpoints, type 1 only appends the end point to the last result, and
        // type 2 only prepends the start point to the first result. Any other type, or an empty
        // list, leaves the results unchanged. For example, with three results and type 0 the begin
        // point becomes the first point of results[0] and the end point the last point of
        // results[2]. With a single result both go into the same list.
        switch (routeType) {
            case 0:
                if (size > 0) {
                    index = 0;
                    results.get(index).getPointList().add(0, beginPoint);
                    index = size - 1;
                    results.get(index).getPointList().add(endPoint);
                }
                break;
            case 1:
                if (size > 0) {
                    index = size - 1;
                    results.get(index).getPointList().add(endPoint);
                }
                break;
            case 2:
                if (size > 0) {
                    results.get(0).getPointList().add(0, beginPoint);
                }
                break;
        }
        return results;
    }

    /**
     * 获得蜂鸟电子地图路线的距离。
     *
     * @return 返回蜂鸟电子地图的路线距离
     */
    public double getSceneRouteLength() {
        return JniNavi.getRouteLengthEx(routeHandle);
    }

    /**
     * 获得路径约束后的坐标点，约束失败时返回坐标点 2。
     *
     * @param buildingId 建筑物id
     * @param point1     电子地图的坐标点 1
     * @param point2     电子地图的坐标点 2
     * @return 路径约束后的坐标点
     */
    public FMMapCoord pathConstraint(int buildingId, FMMapCoord point1,
                                     FMMapCoord point2) {
        // When the native constraint returns null, point2 is returned unchanged.
        FMMapCoord point = JniNavi.pathConstraint(constraintHandle, buildingId,
                point1, point2);
        return point == null ? point2 : point;
    }

    /**
     * 根据毛细路径地图数据进行路径约束分析。
     *
     * @param buildingId 建筑物id
     * @param lineData   坐标线路数据
     * @param point1     电子地图的坐标点 1
     * @param point2     电子地图点的坐标点 2
     * @return
     */
    public float[] naviConstraint(int buildingId,
                                  ArrayList<FMMapCoord> lineData, FMMapCoord point1,
                                  FMMapCoord point2) {
        // The native call takes lineData ahead of buildingId, an argument order that differs from
        // this method's parameters.
        return JniNavi.naviConstraint(constraintHandle, lineData, buildingId,
                point1, point2);
    }

    /**
     * 获得导航结果的描述内容。
     *
     * @return
     */
    public ArrayList<String> getNaviDescription() {
        // With no route there is nothing to describe, so no builder work is done.
        if (naviResults.isEmpty()) {
            return new ArrayList<>(0);
        }
        // The builder is prepared at most once per analyzeNavi. This flag is shared with
        // getNaviDescriptionData, so either method may run first.
        if (!descriptionsReady) {
            descriptionBuilder.prepare(naviResults);
            descriptionsReady = true;
        }
        // Descriptions are fetched only while the cached list is empty. If the builder returns
        // none, they are fetched again on each call.
        if (naviDescriptions.isEmpty()) {
            naviDescriptions = descriptionBuilder.getDescriptions();
        }
        ArrayList<String> result = new ArrayList<>(naviDescriptions.size());
        for (NaviDescription nd : naviDescriptions) {
            result.add(nd.getDescription());
        }
        return result;
    }
    
    /**
     * 获取导航描述数据。
     * @return {@link FMNaviDescriptionData}
     */
    public ArrayList<FMNaviDescriptionData> getNaviDescriptionData() {
        if (naviResults.isEmpty()) {
            return new ArrayList<>(0);
        }
        if (!descriptionsReady) {
            descriptionBuilder.prepare(naviResults);
            descriptionsReady = true;
        }
        if (naviDescriptions.isEmpty()) {
            naviDescriptions = descriptionBuilder.getDescriptions();
        }
        
        // Copies each description's fields into a new FMNaviDescriptionData, so callers never
        // receive the internal NaviDescription objects.
        ArrayList<FMNaviDescriptionData> result = new ArrayList<>(naviDescriptions.size());
        for (NaviDescription nd : naviDescriptions) {
            FMNaviDescriptionData data = new FMNaviDescriptionData();
            data.beginGroupId = nd.beginGroupId;
            data.beginGroupName = nd.beginGroupName;
            data.endGroupId = nd.endGroupId;
            data.endGroupName = nd.endGroupName;
            data.distance = nd.distance;
            data.angle = nd.angle;
            data.direction = nd.direction;
            result.add(data);
        }
        return result;
    }

    /**
     * 此类规定导航线路规划 返回值。
     *
     * @see FMRouteCalcuResult
     */
    public class FMRouteCalcuResult {
        /**
         * 参数错误。
         */
        public static final int ROUTE_PARAM_ERROR = 0;
        /**
         * 运行成功。
         */
        public static final int ROUTE_SUCCESS = 1;
        /**
         * 运行逻辑出错。 - 未发现毛细路径库。
         */
        public static final int ROUTE_FAILURE_NO_FMDBKERNEL = 2;
        /**
         * 运行时,设置的起始点和终点太过邻近。
         */
        public static final int ROUTE_FAILURE_TOO_CLOSE = 3;
        /**
         * 找不到开始点。
         */
        public static final int ROUTE_FAILURE_NO_START = 4;
        /**
         * 找不到结束点。
         */
        public static final int ROUTE_FAILURE_NO_END = 5;
        /**
         * 不存在可走的楼梯。
         */
        public static final int ROUTE_FAILURE_NO_STAIR_FLOORS = 6;
        /**
         * 不支持的楼层。
         */
        public static final int ROUTE_FAILURE_NOTSUPPORT_FLOORS = 7;
        /**
         * 不能计算出路径。
         */
        public static final int ROUTE_FAILURE_CANNOT_CALCULATE = 8;
        /**
         * 无法到达。
         */
        public static final int ROUTE_FAILURE_CANNOT_ARRIVE = 9;
        /**
         * 计算路径时,出错。 - 地图数据库出错。
         */
        public static final int ROUTE_DATABASE_ERROR = -1;

    }
}
