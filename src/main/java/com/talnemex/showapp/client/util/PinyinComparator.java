package com.talnemex.showapp.client.util;

import com.talnemex.showapp.client.bean.AreaBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AreaBean> {

	@Override
	public int compare(AreaBean o1, AreaBean o2) {
		int flag = 1;
		
		//根据首字母ABCDEFG...来排序
		// Equal letters compare equal and "?" goes last, so that compare(a, b) and compare(b, a) agree.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			flag = 0;
		}else if (o1.getSortLetters().equals("?")) {
			
		}else if (o2.getSortLetters().equals("?")) {
			flag = -1;
		}else if(o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")){
			
			flag = -1;
		
		}else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			
			
		}else{
			flag = o1.getSortLetters().compareTo(o2.getSortLetters());
			
		}
		
		return flag;
		
		
		
	}

}
