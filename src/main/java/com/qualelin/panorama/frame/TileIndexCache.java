/*
 * Keeps a process-wide list of tile row/column positions already requested, so the same tile is
 * not fetched twice, and flags rendered textures that have left the current view.
 */
package com.qualelin.panorama.frame;

import android.util.Log;

import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.model.PLTexture;

import java.util.ArrayList;
import java.util.List;

public class TileIndexCache {
	public static List<tileParamCalcu.Position>  tileCountCache = new ArrayList<tileParamCalcu.Position>();
	
	public static void addTileToCache(List<tileParamCalcu.Position> lstAddTile)
	{
		tileCountCache.addAll(lstAddTile);
	}
	/**
	 * Afterwards every position counts as new again in getValidTileIndex.
	 */
	public static void clearCache()
	{
		tileCountCache.clear();
	}
	
	/**
	 * Returns, in input order, the positions of lstTile not yet cached, and caches each. A
	 * repeated position is returned once because its first copy is cached before the second is
	 * checked: cache {(0,0)} and input (0,0),(0,1),(0,1) give [(0,1)]. Then each texture whose raw
	 * row/column is absent from lstTile is marked out of view; this method never clears that mark.
	 */
	public static List<tileParamCalcu.Position> getValidTileIndex(List<tileParamCalcu.Position> lstTile,List<PLTexture> lstCurRenderTexture)
	{
		List<tileParamCalcu.Position> retLst = new ArrayList<tileParamCalcu.Position>();
		
		for(int i=0;i<lstTile.size();i++)
		{
			int rowNew = lstTile.get(i).row;
			int colNew = lstTile.get(i).col;
			boolean bIsHas = false;
			for(int j=0;j<tileCountCache.size();j++ )
			{
				int rowOld = tileCountCache.get(j).row;
				int colOld = tileCountCache.get(j).col;
				if(rowNew == rowOld && colNew == colOld)
				{
					bIsHas = true;
					break;
				}
			}
			if(!bIsHas)
			{
				Log.v("add Tile","i:"+i+","+rowNew+","+colNew);
				
				tileCountCache.add(new tileParamCalcu.Position(rowNew,colNew));
				retLst.add(new tileParamCalcu.Position(rowNew, colNew));
			}
		}
		for(int j=0;j<lstCurRenderTexture.size();j++)
		{
			int rowOld = lstCurRenderTexture.get(j).getRawRow();
			int colOld = lstCurRenderTexture.get(j).getRawCol();
			boolean bIsHas = false;
			for(int i=0;i<lstTile.size();i++ )
			{
				int rowNew = lstTile.get(i).row;
				int colNew = lstTile.get(i).col;
				if(rowNew == rowOld && colNew == colOld)
				{
					bIsHas = true;
					break;
				}
			}
			if(!bIsHas)
			{
				lstCurRenderTexture.get(j).setOutOfView(true);
			}
		}
		return retLst;
	}
}
