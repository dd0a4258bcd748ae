/*
 * Keeps triples of key, value and description in three SparseArrayCompat maps, filed under the
 * same int index that the caller chooses. Lookups by key or by value scan with equals to find that
 * index, then read the other maps at it.
 */
package com.talbetor.talbetor.utils;

import android.support.v4.util.SparseArrayCompat;

public class CustomerData<K,V,D>{
	private SparseArrayCompat<K> code=new SparseArrayCompat<K>();
	private SparseArrayCompat<V> values=new SparseArrayCompat<V>();
	private SparseArrayCompat<D> descriptinon=new SparseArrayCompat<D>();
	
	
	/**
	 * Writing all three maps at the same index keeps each triple aligned, and reusing an index
	 * replaces the whole triple.
	 */
	public void put(int index,K key,V value,D descr){
		code.put(index, key);
		values.put(index, value);
		descriptinon.put(index, descr);
	}
	/**
	 * 获取key通过index
	 */
	public K getKey(int index){
		return code.get(index);
	}
	/**
	 * 获取value通过index
	 */
	public V getValue(int index){
		return values.get(index);
	}
	/**
	 * 获取描述通过index
	 */
	public D getDesc(int index){
		return descriptinon.get(index);
	}
	/**
	 * 获取描述通过key
	 * @param key
	 * @return
	 */
	public D getDesc(K key){
		return descriptinon.get(indexOfKey(key));
	}
	
	/**
	 * 获取value通过key
	 */
	public V getValue(K key){
		return values.get(indexOfKey(key));
		
	}
	
	public K getKey(V value){
		return  code.get(indexOfValue(value));
	}
	/**
	 * 
	 * indexof key
	 */
	public int indexOfKey(K key){
		if(key != null){
			for(int i=0;i<code.size();i++){
				if(key.equals(code.valueAt(i))){
					// Returns the stored index, not the loop position: after put(5, "a", ...) this
					// gives 5 even though i is 0.
					return code.keyAt(i);
				}
			}
			// A missing key gives -1, which the by-key getters then read as an index.
			return -1;
		}else{
			return code.keyAt(code.indexOfValue(key));
		}
		
	}
	/**
	 * 
	 * index of value
	 */
	public int indexOfValue(V value){
		if(value != null){
			for(int i=0;i<values.size();i++){
				if(value.equals(values.valueAt(i))){
					return values.keyAt(i);
				}
			}
			return -1;
		}else{
			return values.keyAt(values.indexOfValue(value));
		}
		
	}
	/**
	 * 获取key通过value
	 */
	public K keyOfValue(V value){
		return getKey(indexOfValue(value));
	}
	
	public int size(){
		return code.size();
	}
}
