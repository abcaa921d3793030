/*
 * Computes indoor routes between two points from the shared caches in C_Caches: floors with their
 * point tables, and channels between buildings. Calc decides whether a trip stays on one floor,
 * changes floor by lift, or crosses buildings by channel, and returns one C_NavResult per leg.
 * Multi-leg routes chain by feeding each leg's NextStartFloor and NextStartPointID into the next.
 * Every floor leg runs through CalcFloor, which resets the floor's points, ranks them with
 * InitRank, then finds the shortest path with FindMin and FindMinx. Search state is stored on the
 * cached points, so each CalcFloor call overwrites the previous one's on that floor.
 */
package com.dorrorix.dlibrary.Bean.Map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

public class NavCalc implements Serializable {

    /// <summary>
    /// 路径计算
    /// 所有的计算都不假定点之间的连通性。
    /// 返回的结果类型：0：Floor,1:Floor_Lift_Floor,2:大楼之间跨楼
    /// </summary>
    public ArrayList<C_NavResult> Calc(C_Point d1, C_Point d2) {
        // Picks a result type from building and floor equality, then delegates. A failure comes
        // back as a one-element list with CanFind false, not as an exception.
        ArrayList<C_NavResult> result = new ArrayList<>();
        boolean isIn1Building = d1.C_SrcBuilding.equals(d2.C_SrcBuilding);
        boolean isInDiffFloor = d1.C_FloorNum != d2.C_FloorNum;
        int intRstType = -1;
        ArrayList<C_CrossChannel> channels = new ArrayList<>();
        // For different buildings, only channels running from d1's building to d2's count, in that
        // direction. If both points share a floor number and some channel starts and ends on that
        // floor, the trip is treated as type 0, a single floor search; otherwise it is type 2.
        if (!isIn1Building) {
            for (C_CrossChannel c : C_Caches.Cross_Channels) {
                if (c.o_Bud.equals(d1.C_SrcBuilding) && c.d_Bud.equals(d2.C_SrcBuilding)) {
                    channels.add(c);
                }
            }
            if (channels.size() <= 0) {
                C_NavResult rst = new C_NavResult();
                rst.CanFind = false;
                rst.RstInfo = String.format("大楼：%s与大楼：%s之间没有设置任何通道!", d1.C_SrcBuilding, d2.C_SrcBuilding);
                result.add(rst);
                return result;
            } else {
                for (C_CrossChannel c : channels) {
                    if (!isInDiffFloor && c.o_Floor == d1.C_FloorNum && c.d_Floor == d1.C_FloorNum) {
                        intRstType = 0;
                        break;
                    }
                }
                if (intRstType < 0) {
                    intRstType = 2;
                }
            }
        }
        // In the same building, the same floor gives 0 and different floors give 1. For different
        // buildings intRstType is already 0 or 2 here and neither branch changes it; e.g.
        // buildings A and B on floors 3 and 5 keep type 2.
        if (!isInDiffFloor && isIn1Building) {
            intRstType = 0;
        } else if (isInDiffFloor && intRstType < 0) {
            intRstType = 1;
        }
        // Type 0 yields one result; types 1 and 2 append each leg in travel order.
        switch (intRstType) {
            case 0:
                result.add(CalcType0(d1, d2));
                break;
            case 1:
                for (C_NavResult c : CalcType1(d1, d2)) {
                    result.add(c);
                }
                break;
            case 2:
                for (C_NavResult c : CalcType2(d1, d2)) {
                    result.add(c);
                }
                break;
        }
        return result;

    }

    /// <summary>
    /// 按指定的结果类型计算路径
    /// </summary>
    public ArrayList<C_NavResult> Calc(C_Point d1, C_Point d2, int rstType) {
        ArrayList<C_NavResult> result = new ArrayList<>();

        // Skips the type decision; any rstType other than 0, 1 or 2 returns an empty list.
        switch (rstType) {
            case 0:
                result.add(CalcType0(d1, d2));
                break;
            case 1:
                for (C_NavResult c : CalcType1(d1, d2)) {
                    result.add(c);
                }
                break;
            case 2:
                for (C_NavResult c : CalcType2(d1, d2)) {
                    result.add(c);
                }
                break;
        }
        return result;

    }

    /**
     * A type 0 trip is a single CalcFloor leg.
     */
    private C_NavResult CalcType0(C_Point d1, C_Point d2) {
        return CalcFloor(d1, d2);
    }

    /// <summary>
    /// 获取电梯
    /// </summary>
    public C_NavResult FindNearestLift(C_Point d1, double floornum, Boolean sameBuilding) {
        //获取起点所在楼层的电梯
        ArrayList<C_Point> points1 = new ArrayList<C_Point>();
        // Walks from d1 to the lift on d1's floor that serves floor floornum and is cheapest to
        // reach, and returns that leg with its NextStart fields set to where travel resumes.
        // sameBuilding true keeps lifts in d1's building; false keeps lifts in any other building.
        // Floors are matched by number only, so the first cached floor with d1's number supplies
        // the points. If none matches, points1 stays empty and the no-lift result follows.
        for (C_Floor CF1 : C_Caches.Floors) {
            if (CF1.C_FloorNum == d1.C_FloorNum) {
                points1 = CF1.Floor_All_Points;
                break;
            }
        }
        ArrayList<C_Point> lifts = new ArrayList<C_Point>();
        if (sameBuilding == true) {
            for (C_Point p : points1) {
                if (p.C_PointType.equals("lift") && p.C_SrcBuilding.equals(d1.C_SrcBuilding)) {
                    lifts.add(p);
                }
            }
        } else {
            for (C_Point p : points1) {
                if (p.C_PointType.equals("lift") && p.C_SrcBuilding.equals(d1.C_SrcBuilding) == false) {
                    lifts.add(p);
                }
            }
        }

        // The message names the target floor floornum, not d1's floor.
        if (lifts.size() == 0) {
            C_NavResult nr = new C_NavResult();
            nr.CanFind = false;
            nr.RstInfo = String.format("楼层%s没有楼梯或者电梯", floornum);
            return nr;
        }
        // A lift whose leg is not shorter than this bound is never chosen.
        double min = 999999999;
        C_NavResult nr = null;
        String Floor_PointID = "";
        //要排除没有到达目标楼层的电梯
        String patternkey = Integer.valueOf((int) floornum).toString() + "_.*";
        for (C_Point lift : lifts) {
            boolean setpath0 = false;
            String arrivedFloor = "";
            // Only the first matching entry of each lift is used.
            for (String f : lift.ArrivedFloors) {
                if (Pattern.compile(patternkey).matcher(f).matches()) {
                    arrivedFloor = f;
                    setpath0 = true;
                    break;
                }
            }
            if (setpath0 == true) {
                C_NavResult r = CalcFloor(d1, lift);
                if (r.CanFind == true) {
                    // Only legs that CalcFloor could find are compared, and the strict comparison
                    // keeps the earliest lift among equal distances.
                    if (r.TotalDistance < min) {
                        min = r.TotalDistance;
                        nr = r;
                        Floor_PointID = arrivedFloor;
                    }
                }
            }
        }
        if (nr != null && nr.CanFind == true) {
            nr.NextStartFloor = floornum;
            // The leg from CalcFloor is reused, so its NextStart fields, which CalcFloor pointed
            // at d1, are overwritten with the lift's exit on the target floor. For "5_L2" the next
            // leg starts at point L2 on floor 5; only the text between the first and second
            // underscore is taken.
            nr.NextStartPointID = Floor_PointID.split("_")[1];
        } else {
            // nr is only ever assigned a leg that was found, so reaching here means no lift served
            // the target floor or none could be reached.
            if (nr == null) {
                nr = new C_NavResult();
                nr.CanFind = false;
                nr.RstInfo = "无法计算本层路径。";
            }
        }
        return nr;
    }

    /// <summary>
    /// d1与d2不在同一层：先走到能到达目的楼层的最近电梯，再从目的楼层的电梯点走到d2。
    /// </summary>
    private ArrayList<C_NavResult> CalcType1(C_Point d1, C_Point d2) {
        // When the lift leg fails, returns it alone; otherwise returns the lift leg followed by
        // the leg on the target floor, two results in all. Only lifts in d1's building are
        // considered.
        ArrayList<C_NavResult> rst = new ArrayList<>();

        C_NavResult r = FindNearestLift(d1, d2.C_FloorNum, true);
        rst.add(r);
        if (r.CanFind == true) {
            C_Floor f2 = new C_Floor();
            // The exit point is looked up by ID in the first cached floor whose number equals
            // NextStartFloor.
            for (C_Floor f : C_Caches.Floors) {
                if (f.C_FloorNum == r.NextStartFloor) {
                    f2 = f;
                    break;
                }
            }
            C_Point d3 = (C_Point) f2.Floor_Path_Route_Table.get(r.NextStartPointID);
            rst.add(CalcFloor(d3, d2));
            return rst;
        } else {
            //答案只有一条，出错了。
            return rst;
        }
    }

    /// <summary>
    /// 两点不在同一大楼，经通道跨楼
    /// </summary>
    private ArrayList<C_NavResult> CalcType2(C_Point d1, C_Point d2) {
        // Tries every channel from d1's building to d2's and keeps the complete route with the
        // smallest summed distance. A route is the approach legs to the channel's origin, the
        // channel itself, then the legs from its far end to d2. A channel is dropped if any leg
        // fails, and ties keep the earlier channel because the comparison is strict.
        double nMinDist = 0;
        //得到两栋大楼之间的所有通道
        ArrayList<C_CrossChannel> channels = new ArrayList<>();
        for (C_CrossChannel c : C_Caches.Cross_Channels) {
            if (c.o_Bud.equals(d1.C_SrcBuilding) && c.d_Bud.equals(d2.C_SrcBuilding)) {
                channels.add(c);
            }
        }
        ArrayList<C_NavResult> rst = null;
        //使用能够到达目标的，最短路径
        for (C_CrossChannel channel : channels) {
            C_Floor f1 = new C_Floor();
            for (C_Floor f : C_Caches.Floors) {
                if (f.C_FloorNum == channel.o_Floor) {
                    f1 = f;
                    break;
                }
            }
            C_Point p1 = (C_Point) f1.Floor_Path_Route_Table.get(channel.o_PointID);
            ArrayList<C_NavResult> nr1 = new ArrayList<>();
            // Approach by one floor search when the channel origin is on d1's floor, otherwise by
            // lift through CalcType1.
            if (p1.C_FloorNum == d1.C_FloorNum) {
                nr1.add(CalcType0(d1, p1));
            } else {
                nr1 = CalcType1(d1, p1);
            }
            ArrayList<C_NavResult> Err = new ArrayList<>();
            for (C_NavResult n : nr1) {
                if (n.CanFind == false) {
                    Err.add(n);
                }
            }
            if (Err.size() > 0) {
                continue;
            }
            //可以到达通道第一点，计算通道。
            C_NavResult CN = CrossPath(channel);
            // Moves p1 to the channel's far end; if no floor has that number, p1 stays the origin
            // point.
            for (C_Floor f : C_Caches.Floors) {
                if (f.C_FloorNum == CN.NextStartFloor) {
                    p1 = (C_Point) f.Floor_Path_Route_Table.get(CN.NextStartPointID);
                    break;
                }
            }
            //计算到达目的地的情况
            ArrayList<C_NavResult> nr2 = new ArrayList<>();
            if (p1.C_FloorNum == d2.C_FloorNum) {
                nr2.add(CalcType0(p1, d2));
            } else {
                nr2 = CalcType1(p1, d2);
            }
            ArrayList<C_NavResult> Err2 = new ArrayList<>();
            for (C_NavResult n : nr2) {
                if (n.CanFind == false) {
                    Err2.add(n);
                }
            }
            if (Err2.size() > 0) {
                continue;
            } else {
                //取所有的路径
                ArrayList<C_NavResult> AllNavResult = new ArrayList<C_NavResult>();
                for (C_NavResult nr : nr1) {
                    AllNavResult.add(nr);
                }
                AllNavResult.add(CN);
                for (C_NavResult nr : nr2) {
                    AllNavResult.add(nr);
                }
                // Example: approach 40, channel 15 and exit legs 10 and 25 give 90; a later
                // channel totalling 85 replaces it.
                double SumDist = 0;
                for (C_NavResult nr : AllNavResult) {
                    SumDist += nr.TotalDistance;
                }
                if (rst == null) {
                    rst = AllNavResult;
                    nMinDist = SumDist;
                } else {
                    if (SumDist < nMinDist) {
                        rst = AllNavResult;
                        nMinDist = SumDist;
                    }
                }

            }
        }
        // No channel gave a complete route, so callers still receive one failed result.
        if (rst == null) {
            rst = new ArrayList<C_NavResult>();
            C_NavResult nr = new C_NavResult();
            nr.CanFind = false;
            nr.RstInfo = "找不到路径.";
            rst.add(nr);
        }
        return rst;
    }

    /// <summary>
    /// 计算本层路径
    /// </summary>
    public C_NavResult CalcFloor(C_Point d1, C_Point d2) {
        //判断两点是否有可计算的路径
        if (d1.Paths.size() == 0) {
            // Finds the shortest path between two points on d1's floor. Either point having no
            // paths of its own fails at once, even if the other could reach it.
            C_NavResult r = new C_NavResult();
            r.CanFind = false;
            r.RstInfo = String.format("楼层%s,点%s没有可计算路径", d1.C_FloorNum, d1.C_PointID);
            return r;
        }
        if (d2.Paths.size() == 0) {
            C_NavResult r = new C_NavResult();
            r.CanFind = false;
            r.RstInfo = String.format("楼层%s,点%s没有可计算路径", d2.C_FloorNum, d2.C_PointID);
            return r;
        }
        // For the same point, returns a found result whose path is just the ID; TotalDistance and
        // the NextStart fields are not set here.
        if (d1.C_PointID.equals(d2.C_PointID)) {
            C_NavResult r = new C_NavResult();
            r.CanFind = true;
            r.RstInfo = "路径计算完成";
            r.NavPaths = d1.C_PointID;
            r.CurFloorNum = d1.C_FloorNum;
            return r;
        }
        //得到楼层
        C_Floor f = new C_Floor();
        for (C_Floor CF1 : C_Caches.Floors) {
            if (CF1.C_FloorNum == d1.C_FloorNum) {
                f = CF1;
                break;
            }
        }
        //重设所有点，清除计算数据
        for (C_Point p : (Collection<C_Point>) f.Floor_Path_Route_Table.values()) {
            // Wipes the search data left on this floor's points by an earlier search, because the
            // ranking and search below read it and the points are shared cached objects.
            p.ClearCalcInfo();
        }

        // d1 is ranked as the sole start point; InitRank then ranks the points reachable from it
        // level by level.
        d1.SetRank(null);
        d1.BeFind = true;
        ArrayList<C_Point> startPoints = new ArrayList<>();
        startPoints.add(d1);
        InitRank(startPoints);
        // A rank of -1 after InitRank is taken to mean d2 was not reached from d1. It also guards
        // FindMin, which relies on d2 having a rank.
        if (d2.Rank == -1) {
            C_NavResult nr = new C_NavResult();
            nr.CanFind = false;
            nr.RstInfo = "点" + d1.C_PointID + "点" + d2.C_PointID + "之间无有效路径。";
            return nr;
        }
        if (FindMin(startPoints, d2) == true) {
            // RouterPath holds the comma-led route after the start, e.g. ",B,C", so start "A"
            // yields "A,B,C".
            String AnswerPath = d1.C_PointID + d2.RouterPath;
            C_NavResult nr = new C_NavResult();
            nr.CanFind = true;
            nr.RstInfo = "路径计算完成";
            nr.TotalDistance = d2.MinDist;
            nr.NavPaths = AnswerPath;
            nr.CurFloorNum = d1.C_FloorNum;
            // The NextStart fields point back to d1; FindNearestLift overwrites them for lift
            // legs.
            nr.NextStartFloor = d1.C_FloorNum;
            nr.NextStartPointID = d1.C_PointID;
            return nr;
        } else {
            C_NavResult nr = new C_NavResult();
            nr.CanFind = false;
            nr.RstInfo = "找不到路径";
            nr.CurFloorNum = d1.C_FloorNum;
            return nr;
        }

    }

    /// <summary>
    /// 根据通道生成跨楼的一段路径。
    /// </summary>
    private C_NavResult CrossPath(C_CrossChannel channel) {
        // A channel leg is a direct hop from origin to far point. Its distance comes from the
        // channel, not from a floor search, and its NextStart fields carry the caller onto the far
        // floor.
        String AnswerPath = channel.o_PointID + "," + channel.d_PointID;
        C_NavResult nr = new C_NavResult();
        nr.CanFind = true;
        nr.NavPaths = AnswerPath;
        nr.TotalDistance = channel.Distance;
        nr.CurFloorNum = channel.o_Floor;
        nr.NextStartFloor = channel.d_Floor;
        nr.NextStartPointID = channel.d_PointID;
        return nr;
    }

    // 从当前点出发递归查找到目标点的更短路径，返回找到的路径与最小距离

    private GoalPathBean FindMinx(C_Point CurrentPoint, C_Point DestPoint, Double MinUntilTheNow, Double CurTotal, int BasicRank, String BasicPoint) {
        // Depth-first search from CurrentPoint for a cheaper way to DestPoint, pruned by the best
        // total so far. BasicPoint is the comma-led trail walked in this search and CurTotal is
        // its distance; BasicRank is the root's rank and stays fixed through recursion. Returns
        // the best total seen and the trail that reaches it, or an empty trail if nothing at or
        // below MinUntilTheNow was found.
        int nCurRank = CurrentPoint.Rank;
        //在最小值上逐点累加成一个新的值。

        GoalPathBean pathBean;
        String GoalPath = "";
        // Both strings are wrapped in commas, so a lookup of ",1," cannot match inside ",12,".
        String RP = "," + BasicPoint + ",";
        String BP = "," + CurrentPoint.RouterPath + ",";
        Double NowMinx = MinUntilTheNow;
        double NowTotal = 0.0;

        for (C_Path p : CurrentPoint.Paths) {
            //逐点开始。
            //首先等级必定高于父等级
            p.C_DestPoint.SetRank(CurrentPoint);
            double destRank = p.C_DestPoint.Rank;
            String ptdest = "," + p.C_DestPoint.C_PointID + ",";

            // A neighbour is tried only if it ranks above the root and is not already on this
            // trail or on CurrentPoint's stored route. This keeps the walk moving outward and
            // stops it from revisiting points.
            if (destRank > BasicRank
                    && RP.indexOf(ptdest) == -1
                    && BP.indexOf(ptdest) == -1) {
                //累计距离
                NowTotal = p.C_Distance + CurTotal;
                // Reaching the destination ends this branch. An equal total also records the
                // trail, so a caller passing the known distance as the bound gets back the path
                // that produces it; e.g. a bound of 5 and a direct edge of 5 return ",D".
                if (p.C_DestPoint.equals(DestPoint)) {
                    //到达目标点
                    if (NowMinx > NowTotal) {
                        //新的最短路径
                        NowMinx = NowTotal;
                        GoalPath = BasicPoint + "," + p.C_DestPoint.C_PointID;

                    } else if (NowMinx == NowTotal) {
                        GoalPath = BasicPoint + "," + p.C_DestPoint.C_PointID;
                    }

                    continue;
                }


                // The search expands only while the partial total beats the best. With best 10 and
                // CurTotal 4, an edge of 3 (total 7) recurses and an edge of 7 (total 11) is cut;
                // the bound tightens as deeper calls return.
                if (NowTotal < NowMinx) {//可能在其他地方找到更短的路线
                    String NextPoint = BasicPoint + "," + p.C_DestPoint.C_PointID;
                    pathBean = FindMinx(p.C_DestPoint, DestPoint, NowMinx, NowTotal, BasicRank, NextPoint);
                    NowMinx = pathBean.getMinx();
                    if (pathBean.getGoalPath() != "") {
                        GoalPath = pathBean.getGoalPath();
                    }
                }
            }

        }
        pathBean = new GoalPathBean();
        pathBean.setGoalPath(GoalPath);
        pathBean.setMinx(NowMinx);
        return pathBean;
    }

    /**
     * Level-by-level search from startPoints, which all share one rank, towards d2. Each next-rank
     * neighbour gets a first MinDist from the last parent seen. If d2 is among them, FindMinx from
     * each start point tightens d2's distance and sets its RouterPath. Otherwise each point of the
     * next level is refined the same way and the search recurses with that level as the start.
     */
    private boolean FindMin(ArrayList<C_Point> startPoints, C_Point d2) {
        boolean rst = false;
        int nRank = d2.Rank;
        ArrayList<C_Point> fores = new ArrayList<>();
        //在原等级的最小值上开始累加成新值。遇到d2后，记录，只要找到最小值就可以返回true，不找其它的解了。
        //原等级各点的最小值已算出，可以确定1个或者多个点。
        //如果有解，走到该点就最小。
        //如果无解，向前展开一级，并记录。各点按此算法进行。

        Double min = 0.0;
        for (C_Point p1 : startPoints) {
            // If d2 itself appears as a start point, the search yields false.
            if (p1.equals(d2)) {
                return false;
            }
            for (C_Path p : p1.Paths) {
                if (p.C_DestPoint.Rank == p1.Rank + 1) {
                    if (fores.contains(p.C_DestPoint) == false) {
                        fores.add(p.C_DestPoint);
                    }
                    // This value is overwritten by each parent in turn, so it is only a starting
                    // value that FindMinx refines below.
                    p.C_DestPoint.MinDist = p1.MinDist + p.C_Distance;
                    if (p.C_DestPoint.equals(d2)) {
                        min = p1.MinDist + p.C_Distance;
                        rst = true;
                    }
                }
            }
        }
        if (rst == true) {
            for (C_Point p : startPoints) {

                // min carries over between start points, so each later search must match or beat
                // the best found so far. d2 is updated only when a search returns a trail.
                GoalPathBean pathBean = FindMinx(p, d2, min, p.MinDist, p.Rank, "");
                min = pathBean.getMinx();
                if (pathBean.getGoalPath() != "") {
                    d2.RouterPath = p.RouterPath
                            + pathBean.getGoalPath();
                    //更新目标点
                    d2.MinDist = min;

                }
            }

        } else {
            for (C_Point p : fores) {
                //更新同等级MinDist
                Double min1 = -1.0;
                for (C_Point P2 : startPoints) {
                    // The bound for each next-level point starts from its first MinDist and
                    // shrinks as each start point is tried.
                    if (min1 == -1) {
                        min1 = p.MinDist;
                    }
                    GoalPathBean pathBean = FindMinx(P2, p, min1, P2.MinDist, P2.Rank, "");
                    min1 = pathBean.getMinx();
                    if (pathBean.getGoalPath() != "") {
                        p.RouterPath = P2.RouterPath
                                + pathBean.getGoalPath();
                        //更新目标点
                        p.MinDist = min1;
                    }
                }
            }

            //展开一级后继续查找
            rst = FindMin(fores, d2);
        }
        return rst;

    }

    //因是递归，开始于起始点，对点的最小级只可能从前往后，不可能出现后面的点比前面小。

    private void InitRank(ArrayList<C_Point> startPoints) {
        //通过距离遍历所有点
        //开始点一定是等级0。
        ArrayList<C_Point> ls = new ArrayList<>();
        // Breadth-first ranking: each neighbour of the current level is offered a rank through
        // SetRank. Those ending exactly one rank above their parent form the next level, with no
        // duplicates.
        for (C_Point p1 : startPoints) {

            for (C_Path p : p1.Paths) {

                p.C_DestPoint.SetRank(p1);
                //此时可能出现简单死循环，开始等级0，到达点的等级也为0.
                //所以层级只要是大于点的才试，
                //下次到达节点的层级一定大于本节点的所以本层级一定先于下个层级的成员。
                if (p.C_DestPoint.Rank == p1.Rank + 1) {
                    if (ls.contains(p.C_DestPoint) == false) {
                        ls.add(p.C_DestPoint);
                    }
                }
            }
        }
        // Stops once a level adds no point exactly one rank above its parent.
        if (ls.size() > 0) {
            InitRank(ls);
        }
    }

}
