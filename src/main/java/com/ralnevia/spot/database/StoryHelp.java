/*
 * Converts RemarkPB protobuf messages, directly or from an MQTT response, into Remark entities.
 * Composes greenDAO queries over the local Remark table from small reusable filters: author,
 * presence of an entityId, a 24-hour window and sort order. Also starts Retrofit requests whose
 * results either go straight to the caller or, for the daily packed feed, are written into the
 * Remark table before a SysHomeDataEvent is posted. Two private adapters turn Retrofit responses
 * into simpler success and failure callbacks, mapping a missing response or a thrown error to code
 * -1.
 */
package com.ralnevia.spot.database;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.entity.eventbus.SysHomeDataEvent;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;
import com.remark.RemarkProtos.MQTTResponse;
import com.remark.RemarkProtos.PackedData;
import com.remark.RemarkProtos.Person;
import com.remark.RemarkProtos.Reaction;
import com.remark.RemarkProtos.RemarkList;
import com.remark.RemarkProtos.RemarkPB;
import com.remark.RemarkProtos.UserList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class StoryHelp {
    private static String TAG = "StoryHelp";

    /**
     * The message id is set to the remark's own id, because no MQTT envelope is involved.
     */
    public static Remark parseData(RemarkPB remarkPB,boolean isRead) {
        Remark story = new Remark();
        story.setMessageId(remarkPB.getId());
        story.setType(RemarkProtos.MQTTType.NEW_CONTENT.getDescriptorForType().getFullName());
        parseDataInternal(remarkPB, story,isRead);
        return story;
    }

    /**
     * Takes the message id and type from the MQTT envelope but the content from its embedded
     * remark.
     */
    public static Remark parseData(MQTTResponse mqttResponse,boolean isRead) {
        Remark story = new Remark();
        story.setMessageId(mqttResponse.getMessageId());
        story.setType(mqttResponse.getType().getDescriptorForType().getFullName());
        parseDataInternal(mqttResponse.getRemark(), story,isRead);
        return story;
    }

    /**
     * Fills the given story in place and returns that same object; isRead comes from the caller,
     * not from the message.
     */
    private static Remark parseDataInternal(RemarkPB remarkPB, Remark story,boolean isRead) {
        story.setActorId(remarkPB.getActor().getId());
        story.setDoodleDuration(remarkPB.getDoodleDuration());
        story.setLat(remarkPB.getLat());
        story.setLng(remarkPB.getLng());
        story.setDoodle(remarkPB.getDoodle());
        story.setMarked(remarkPB.getMarked());
        // An empty server id is replaced by a fixed placeholder string, so remarkId is never left
        // empty.
        if(TextUtils.isEmpty(remarkPB.getId())){
            story.setRemarkId("xxxxx");
        }else {
            story.setRemarkId(remarkPB.getId());
        }
        story.setVideo(remarkPB.getVideo());
        story.setPicture(remarkPB.getPicture());
        story.setRemarkType(remarkPB.getType().getNumber());
        story.setTime(remarkPB.getTime());
        story.setIsRead(isRead);
        story.setEntityId(remarkPB.getEntityId());
        story.setLike(remarkPB.getLike());
        story.setDislike(remarkPB.getDislike());
        story.setTotalSeen(remarkPB.getTotalSeen());
        story.setActorHead(remarkPB.getActor().getProfilePhoto());
        story.setActorNickName(remarkPB.getActor().getNickname());
        story.setActorUserName(remarkPB.getActor().getUsername());
        List<Reaction> reactionsList = remarkPB.getReactionsList();
        // Only the first reaction's type is kept; with no reactions, reactionType keeps whatever
        // default Remark has.
        if (reactionsList != null && reactionsList.size() > 0){//取第一个 reaction 的类型
            story.setReactionType(reactionsList.get(0).getReaction().getNumber());
        }
        return story;
    }

    /**
     * 获取一天前的时间戳（秒）
     */
    public static final long endTimeForLastOneDay() {
        // Result is in seconds, not milliseconds: for a clock at 1,700,000,000,000 ms it returns
        // 1,700,000,000 − 86,400 = 1,699,913,600.
        return System.currentTimeMillis()/1000 - 24*60*60;
    }

    public static boolean contains(List<Remark> storyList, String story) {
        boolean result = false;
        // Scans the whole list with no early exit; story must be non-null because equals is called
        // on it.
        for (Remark tempStory: storyList) {
            if (story.equals(tempStory.getRemarkId())) {
                result = true;
            }
        }
        return result;
    }
    ////////////////////// Story 的 query 相关  [start]///////////////////////////
    /**
     * 以一天前的时间戳为界添加时间条件
     * @param isLast24h 是否是最近24小时,true 表示24小时内
     */
    public static void addTimeWhereStatement(QueryBuilder<Remark> qb, boolean isLast24h){
        // Both comparisons are strict, so a remark whose time equals the boundary is matched by
        // neither branch.
        if(isLast24h){
            qb.where(RemarkDao.Properties.Time.gt(StoryHelp.endTimeForLastOneDay()));
        }else {
            //24小时之前的
            qb.where(RemarkDao.Properties.Time.lt(StoryHelp.endTimeForLastOneDay()));
        }
    }

    /**
     * 添加根据 actorId 查询
     */
    public static void addUserIdWhereStatement(QueryBuilder<Remark> qb, long userId){
        qb.where(RemarkDao.Properties.ActorId.eq(userId));
    }

    /**
     * 根据 remarkId 排序
     */
    public static void addOrderByRemarkIdStatement(QueryBuilder<Remark> qb,boolean isAsc){
        if(isAsc){
            qb.orderAsc(RemarkDao.Properties.RemarkId);
        }else {
            qb.orderDesc(RemarkDao.Properties.RemarkId);
        }
    }

    /**
     * 根据时间排序
     */
    public static void addOrderByTimeStatement(QueryBuilder<Remark> qb,boolean isAsc){
        if(isAsc){
            qb.orderAsc(RemarkDao.Properties.Time);
        }else {
            qb.orderDesc(RemarkDao.Properties.Time);
        }
    }

    /**
     * 根据 entityId 过滤
     * @param isExistEntityId  true表示 entityId 为空，false表示存在 entityId
     */
    public static void addEntityWhereStatement(QueryBuilder<Remark> qb, boolean isExistEntityId){
        if(isExistEntityId){
            // whereOr groups the two tests, so a null or an empty entityId both count as "no
            // entity".
            qb.whereOr(RemarkDao.Properties.EntityId.isNull(), RemarkDao.Properties.EntityId.eq(""));
        }else {
            // Two conditions in one where are ANDed: the entityId must be non-null and also
            // non-empty.
            qb.where(RemarkDao.Properties.EntityId.isNotNull(), RemarkDao.Properties.EntityId.notEq(""));
        }
    }

    ////////////////////// Story 的 query 相关  [end]///////////////////////////

    /**
     * 从本地数据库中获取自己的 story，自己可能发了多个 entitystory
     * @param entityIdList 传递进来的entityId列表，比对使用，找到此列表中的story，如果没有传递此参数，则默认为全部的entityStory检索出来
     */
    public static List<Remark> getMyEntityStoriesInDB(List<String> entityIdList) {
        QueryBuilder<Remark> queryBuilder = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
        //添加根据 userid 查询
        addUserIdWhereStatement(queryBuilder,PreferenceUtil.getInstance().getUserId());

        // A non-empty list restricts results to those entity ids; a null or empty list falls back
        // to every remark that has any entityId.
        if(entityIdList != null && entityIdList.size() > 0) {//获取某些特殊entitystory的话，根据entityid来找
            queryBuilder.where(RemarkDao.Properties.EntityId.in(entityIdList.toArray()));
        }else {
            addEntityWhereStatement(queryBuilder,false);
        }
        //只取最近24小时内的
        addTimeWhereStatement(queryBuilder,true);
        //根据 remarkid 排序
        addOrderByRemarkIdStatement(queryBuilder,true);
        return queryBuilder.list();
    }



    ////////////////////////////「远程获取  Remark  调用的方法  [Start]」////////////////////////////////////////

    public static void getMyEntityStoriesFromServer(EntityStoriesCallback callback) {
        // Asks for the first page with an empty user name, no orderBy and order 1.
        getEntityStoriesFromServer("", 0, null, 1, callback);
    }

    public static void getEntityStoriesFromServer(String userName,
                                                  int page,
                                                  String orderBy,
                                                  int order,
                                                  EntityStoriesCallback callback) {
        // InnerCallback parses each returned remark as unread and passes the list on without
        // storing it.
        RemarkApiFactory.getLoginRemarkApi().getEntityStories(userName, page,  orderBy, order).enqueue(new InnerCallback(callback));
    }

    public static void getDayStoriesFromServer(final String from){
        // The request is built and enqueued on the app thread pool; the response is handled later
        // in the Retrofit callback.
        MyApplication.getThreadPool().execute(new Runnable(){
            @Override
            public void run() {
                LogUtil.d(TAG,"getDayStoriesFromServer()---   come in  *** from ="+from);
                String reqType ="1";
                String filterId ="1";
                Call<PackedData> realCall = RemarkApiFactory.getLoginRemarkApi().getPackedData(reqType, filterId);
                final RemarkDao remarkDao = GreenDaoDBHelper.getInstance().getRemarkDao();
                realCall.enqueue(new Callback<PackedData>() {
                    @Override
                    public void onResponse(Call<PackedData> call, Response<PackedData> response) {      //  成功后，会将获取到的数据存储起来
                        // A failed or empty response still reaches the event post below, but
                        // onFailure does nothing at all.
                        if(response !=null && response.isSuccessful() && response.body()!=null) {
                            RemarkList homeFeed = response.body().getHomeFeed();//可能为空
                            RemarkList entityFeed = response.body().getEntityFeed();//可能为空
                            if( homeFeed !=null ){
                                List<RemarkPB> remarksList = homeFeed.getRemarksList();
                                if(remarksList!=null && remarksList.size()>0){
                                    LogUtil.d(TAG,"getDayStoriesFromServer()---   homeFeed.getRemarksList.size ="+remarksList.size());
                                    for (RemarkPB remarkPB : remarksList) {
                                        boolean isRead=false;
                                        // Looks up any stored copy by remarkId so replacing the
                                        // row keeps its local read state; without this, each
                                        // refresh would reset it to unread.
                                        List<Remark> myList = remarkDao.queryBuilder().where(RemarkDao.Properties.RemarkId.eq(remarkPB.getId())).list();
                                        if( myList!=null && myList.size()>0 && myList.get(0)!=null) {
                                            //保留本地已有的已读状态
                                            isRead = myList.get(0).getIsRead();
                                        }
                                        Remark story = StoryHelp.parseData(remarkPB, isRead);
                                        LogUtil.d(TAG,"getDayStoriesFromServer()---   homeFeed.getRemarksList insertOrReplaceInTx");
                                        // Each remark is written in its own insert-or-replace
                                        // transaction.
                                        GreenDaoDBHelper.getInstance().getRemarkDao().insertOrReplaceInTx(new Remark[]{story});

                                    }
                                }
                            }
                            if(entityFeed!=null){
                                List<RemarkPB> remarksList = entityFeed.getRemarksList();
                                if(remarksList!=null && remarksList.size()>0){
                                    LogUtil.d(TAG,"getDayStoriesFromServer()---   entityFeed.getRemarksList.size ="+remarksList.size());
                                    for (RemarkPB remarkPB : remarksList) {
                                        // Entity-feed remarks are stored as unread, replacing any
                                        // read state already saved for the same key.
                                        Remark story = StoryHelp.parseData(remarkPB, false);
                                        LogUtil.d(TAG,"getDayStoriesFromServer()---   entityFeed.getRemarksList insertOrReplaceInTx");
                                        GreenDaoDBHelper.getInstance().getRemarkDao().insertOrReplaceInTx(new Remark[]{story});
                                    }
                                }
                            }
                        }
                        LogUtil.d(TAG,"getDayStoriesFromServer()---   Bus.post(new SysHomeDataEvent(1))");
                        // Posted after every successful HTTP callback, even when nothing was
                        // stored, so listeners can reload from the database.
                        EventBusHelper.post(new SysHomeDataEvent(1));
                    }

                    @Override
                    public void onFailure(Call<PackedData> call, Throwable throwable) {
                    }
                });
            }
        });

    }

    /**
     * 获取最近二十四小时的动态，包括自己的，包括别人的
     */
    public static List<Remark> getDayStoriesInDB() {
        QueryBuilder<Remark> queryBuilder = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
        //获取所有 entityid 为空的 remark
        addEntityWhereStatement(queryBuilder,true);
        //只取最近24小时内的
        addTimeWhereStatement(queryBuilder,true);
        //根据 remarkid 排序
        addOrderByRemarkIdStatement(queryBuilder,true);
        return queryBuilder.list();
    }
    ///////////////////////////// 本地数据库获取Story

    /**
     * 获取自己所有的story
     */
    public static List<Remark> getMyStoriesInDB(){
        // Uses the user id saved in preferences as the author filter.
        return StoryHelp.getUserStoriesInDB(PreferenceUtil.getInstance().getUserId());
    }

    public static List<Remark> getUserStoriesInDB(long userId){

        QueryBuilder<Remark> queryBuilder = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
        addUserIdWhereStatement(queryBuilder,userId);
        //只取 entityId 为空的
        addEntityWhereStatement(queryBuilder,true);
        //只取最近24小时内的
        addTimeWhereStatement(queryBuilder,true);
        //根据 remarkid 排序
        addOrderByRemarkIdStatement(queryBuilder,true);
        return queryBuilder.list();
    }

    public static List<Remark> getUserStoriesInDBAsc(long userId){

        QueryBuilder<Remark> queryBuilder = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
        addUserIdWhereStatement(queryBuilder,userId);
        //只取 entityId 为空的
        addEntityWhereStatement(queryBuilder,true);
        //根据时间排序
        addOrderByTimeStatement(queryBuilder,true);
        //只取最近24小时内的
        addTimeWhereStatement(queryBuilder,true);
        return queryBuilder.list();
    }

    public static void getSeenByList(String remarkId,String userName, int page,int order,SeenByCallback callback){

        // The adapter below turns the Retrofit result into SeenByCallback calls.
        RemarkApiFactory.getLoginRemarkApi().getSeenBy(remarkId,userName,page,order).enqueue(new SeenByInnerCallback(callback));
    }

    /**
     * Implements SeenByCallback itself so each Retrofit outcome funnels through one null-checked
     * path to the caller.
     */
    private static class SeenByInnerCallback implements Callback<UserList>,SeenByCallback {
        private SeenByCallback mRealCallback;
        public SeenByInnerCallback(SeenByCallback callback) {
            mRealCallback = callback;
        }
        @Override public void onResponse(Call<UserList> call, Response<UserList> response) {
            // A null response is reported as code -1, a non-2xx one with its HTTP code and
            // message.
            if (response == null) {
                onFailure(-1, "Response is NULL");
            } else if (!response.isSuccessful()) {
                onFailure(response.code(), response.message());
            } else {
                UserList userList = response.body();
                if(userList != null && userList.getPersonsList() != null) {
                    onSuccess(userList.getPersonsList(), userList.getTotal());
                }else {
                    // A success without a body or person list is passed on as an empty list with a
                    // total of 0 rather than as an error.
                    onSuccess(new ArrayList<Person>(), 0);
                }
            }
        }

        @Override public void onFailure(Call<UserList> call, Throwable throwable) {
            // Network and parsing errors carry no HTTP code, so they are reported as -1 with the
            // exception message.
            onFailure(-1, throwable.getMessage());
        }

        @Override public void onSuccess(List<Person> persons, long count) {
            // The caller's callback may be null; results are then dropped silently.
            if (mRealCallback != null)
                mRealCallback.onSuccess(persons, count);
        }

        @Override public void onFailure(int code, String message) {
            if (mRealCallback != null)
                mRealCallback.onFailure(code, message);
        }
    }

    public interface SeenByCallback{
        void onSuccess(List<Person> persons, long count);
        void onFailure(int code, String message);
    }

    /**
     * Same adapter pattern as SeenByInnerCallback, for remark lists, with the caller's callback
     * allowed to be null.
     */
    private static class InnerCallback implements Callback<RemarkList>, EntityStoriesCallback {
        private EntityStoriesCallback mRealCallback;

        public InnerCallback(@Nullable EntityStoriesCallback callback) {
            mRealCallback = callback;
        }

        @Override public void onResponse(Call<RemarkList> call, Response<RemarkList> response) {
            List<Remark> remarkList = new ArrayList<>();
            if (response == null) {
                onFailure(-1, "Response is NULL");
            } else if (!response.isSuccessful()) {
                onFailure(response.code(), response.message());
            } else {
                RemarkList remarkPBs = response.body();
                // hasNextPage comes from the body's moreData flag and is false when the body is
                // null.
                boolean hasNextPage = remarkPBs != null && remarkPBs.getMoreData();
                if (remarkPBs != null) {
                    for (RemarkPB remarkPB : remarkPBs.getRemarksList()) {
                        // Remarks are parsed as unread and are not written to the local database.
                        remarkList.add(StoryHelp.parseData(remarkPB, false));
                    }
                    onSuccess(remarkList, hasNextPage);
                } else {
                    // A null body is still reported as success, with an empty list and no next
                    // page.
                    onSuccess(remarkList, hasNextPage);
                }
            }
        }

        @Override public void onFailure(Call<RemarkList> call, Throwable throwable) {
            onFailure(-1, throwable.getMessage());
        }

        @Override public void onSuccess(List<Remark> remarkList, boolean hasNextPage) {
            if (mRealCallback != null)
                mRealCallback.onSuccess(remarkList, hasNextPage);
        }

        @Override public void onFailure(int code, String message) {
            if (mRealCallback != null)
                mRealCallback.onFailure(code, message);
        }
    }

    /**
     * entity持有用户与entity相关的story请求接口
     */
    public interface EntityStoriesCallback {
        /**
         * hasNextPage tells the caller whether another page can be requested.
         */
        void onSuccess(List<Remark> remarkList,boolean hasNextPage);
        void onFailure(int code, String message);
    }
}

////////////////////////////「远程获取  Remark  调用的方法  [End]」////////////////////////////////////////
