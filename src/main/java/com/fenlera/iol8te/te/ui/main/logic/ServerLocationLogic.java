/*
 * Picks the server base URL by pinging two candidate servers, then starts location tracking
 * through the chosen one. getSocket adds the candidates and calls choiceSocket, which sends a ping
 * POST to each. A successful ping reply that is no slower than the fastest seen so far, starting
 * from 1000 ms, becomes Conf.Url.PARENT_URL in the product environment. When a replying server
 * matches PARENT_URL, getLocation starts a LocationLogic whose geocoder depends on that server's
 * status. All callbacks share the timing fields, so the result depends on the order in which
 * replies arrive.
 */
package com.fenlera.iol8te.te.ui.main.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jsoft.jfk.call.JCall;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.ServerBean;
import com.fenlera.iol8te.te.http.result.BaseResult;

import java.util.ArrayList;
import java.util.Map;

public class ServerLocationLogic {
	/** 终止时间 */
	private long endTime = Long.MAX_VALUE;
	/** 耗时 */
	private long subtime;
	/** 记录最短时间 */
	private long time = 1000;

	/** 记录条数 */
	private int index = 0;
	/** 上下文 */
	private Context context;
	private ArrayList<ServerBean> locationBeanList = new ArrayList<ServerBean>();
	public ServerLocationLogic(Context context){
		this.context = context;
	}

	//制造服务器地址
	public void getSocket(){
		ServerBean tencentBean = new ServerBean();
		tencentBean.ip = System.getProperty("te.fenlera.serverA", "https://www.server-a.example/");
		tencentBean.status = "0";
		locationBeanList.add(tencentBean);

		ServerBean googleBean = new ServerBean();
		googleBean.ip = System.getProperty("te.fenlera.serverB", "https://www.server-b.example/");
		googleBean.status = "1";
		locationBeanList.add(googleBean);
		choiceSocket();
	}


	public void choiceSocket() {
		Map<String, Object> map = HttpCore.getDefaultParam(context);
		if(locationBeanList != null){
			for (final ServerBean bean : locationBeanList) {
				// Captured per request, so each callback measures its own round trip: sent at 1000
				// and answered at 1300 gives subtime 300, which replaces time 1000.
				final long beginTime = System.currentTimeMillis();
				StringBuffer sb = new StringBuffer();
				sb.append(bean.ip);
				sb.append(Conf.Url.HTTPURL_PING);
				JCall.JsonResultRequest(Request.Method.POST, sb.toString(), JSON.toJSONString(map),
						BaseResult.class, new Response.Listener<BaseResult>() {

							/**
							 * 请求正常时进入此方法
							 * ping操作返回结果为1代表服务器是正常的
							 * @param baseResult
							 */
							@Override
							public void onResponse(BaseResult baseResult) {
								index++;
								if ("1".equalsIgnoreCase(baseResult.result)) {
									// 读取连接时间并存储保持
									endTime = System.currentTimeMillis();
									subtime = endTime - beginTime;
									// A reply slower than the current best (1000 ms before any
									// success) leaves PARENT_URL unchanged; a negative difference
									// from a clock change is skipped.
									if (subtime <= time) {
										if (subtime >= 0) {
											time = subtime;
											if (Conf.ConfEnvType == Conf.EnvType.Product) { // 当且仅当发布环境时执行
												Conf.Url.PARENT_URL = bean.ip;
											}
										}
									}
								}
								// Runs for every reply, including failed pings, so getLocation can
								// start once per matching reply. Outside the product environment
								// PARENT_URL is not changed here, so only a server already equal
								// to it triggers location.
								if(bean.ip.equalsIgnoreCase(Conf.Url.PARENT_URL)){
										getLocation(bean);
								}
							}
						}, new Response.ErrorListener() {

							/**
							 * 请求错误时进入，服务器节点跳过。
							 * @param volleyError
							 */
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						});
			}
		}
	}

	/**
	 * Status 1 sets locationMode "10" and starts the Google geocoding path; 0 or any other number
	 * sets "30" and starts the Tencent path. A non-numeric status throws NumberFormatException.
	 */
	private void getLocation(ServerBean bean) {
		switch (Integer.valueOf(bean.status)) {
			case 0:
				// 默认腾讯地图
				PApplication.application.locationMode = "30";
				LocationLogic logic = new LocationLogic(context);
				logic.startTencentLocation();
				break;
			case 1:
				// 谷歌地图
				PApplication.application.locationMode = "10";
				logic = new LocationLogic(context);
				logic.startGoogleLocation();
				break;
			default:
				PApplication.application.locationMode = "30";
				logic = new LocationLogic(context);
				logic.startTencentLocation();
				break;
		}
	}

}
