/*
 * Keeps the adapter's order data and a list of countdown positions in step through setOrders,
 * appendOrders and clearOrders. Meanwhile a one-second interval refreshes each tracked order's
 * server-adjusted now and expires orders past limit_time. Only items of type 1 are tracked. The
 * interval runs until dispose() is called and holds the adapter until then.
 */
package com.zalleren.shortvideo.util;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.model.entity.AppointOrder;
import com.zalleren.shortvideo.ui.appoint.adapter.AppointOrderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

/**
 * 列表中对待付款和待收货计时器的显示控制类
 */
public class OrderCountdownTimer {
	/** 服务器时间与设备时间的偏移 */
	private long serverTimeOffset;

	private AppointOrderAdapter adapter;
	/** 订单列表倒计时(待付款或待收货)的位置 */
	private List<Integer> countdownPositions = new ArrayList<>();
	private final rx.Subscription timerSubscription;

	public OrderCountdownTimer(AppointOrderAdapter adapter) {
		this.adapter = adapter;
		// This ticks every second. The callback runs on the scheduler passed to observeOn(...), while
		// adapter updates are made from that callback.
		timerSubscription = rx.Observable.interval(1L, TimeUnit.SECONDS, rx.schedulers.Schedulers.computation())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new ItemCallback<Long>() {
					@Override
					public void onResult(Long integer, int position) {
						if (integer != null && OrderCountdownTimer.this.adapter.getItemCount() > 0) {
							/** 遍历列表中待付款或待收货倒计时,当前时间达到限制时间,则去除该倒计时 */
							ListIterator<Integer> itr = countdownPositions.listIterator();
							while (itr.hasNext()) {
								Integer p = itr.next();
								// Positions index the adapter's data, not the displayed rows;
								// header rows are added only when notifying.
								AppointOrder order = (AppointOrder) OrderCountdownTimer.this.adapter.getItem(p);
								if (order.getItemType() != 1) {
									continue;
								}
								/** 订单中待付款或待收货 */
								order.now = System.currentTimeMillis() + serverTimeOffset;
								/** 已到订单限制时间 */
								if ((order.limit_time - order.now) <= 0) {
									order.status = (order.status == 0) ? 2 : 7;//状态0更新为2,其他更新为7
									// Removing an expired position stops later ticks for it, while
									// the notify below still runs once to show its new status.
									itr.remove();
								}
								OrderCountdownTimer.this.adapter.notifyItemChanged(p + OrderCountdownTimer.this.adapter.getHeaderLayoutCount());//加上头布局数量重新定位
							}
						}
					}
				});
	}

	/**
	 * 根据服务器时间和设备当前时间的差计算时间偏移
	 * @param serverCurrentMillis 服务器时间
	 */
	public void setServerTime(long serverCurrentMillis) {
		// Example: server time 1,000,500 ms and device time 1,000,000 ms give an offset of 500, so
		// each tick sets now to device time plus 500.
		this.serverTimeOffset = serverCurrentMillis - System.currentTimeMillis();
	}

	public void setOrders(List<AppointOrder> orders) {
		countdownPositions.clear();
		adapter.setNewData(orders);
		// Each type-1 order resets the offset, so the last one decides it; an empty list keeps the
		// old offset.
		for (int i = 0; i < orders.size(); i++) {
			AppointOrder appointOrder = orders.get(i);
			if (appointOrder.getItemType() == 1) {
				countdownPositions.add(i);
				setServerTime(appointOrder.now);
			}
		}
	}

	/** 清除订单和倒计时 */
	public void clearOrders() {
		countdownPositions.clear();
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
	}


	/**
	 * 添加订单列表中的待付款或待收货待倒计时
	 */
	public void appendOrders(List<AppointOrder> orders) {
		// For example, with 10 orders already present, a type-1 order at index 2 of the new list
		// is tracked as 12.
		int start = adapter.getData().size();
		adapter.addData(orders);
		boolean setTimeOffset = false;
		for (int i = 0; i < orders.size(); i++) {
			AppointOrder appointOrder = orders.get(i);
			if (appointOrder.getItemType() == 1) {
				countdownPositions.add(i + start);
			}
			// Unlike setOrders, the offset comes from the first appended order, whatever its type.
			if (!setTimeOffset) {
				setServerTime(appointOrder.now);
				setTimeOffset = true;
			}
		}
	}

	public void dispose() {
		RxTransformers.unsubscribe(timerSubscription);
	}
}
