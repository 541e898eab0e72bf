/*
 * Draws tile layers with a perspective squeeze: every column edge slants so that all edges meet at
 * a vanishing point (centerX, topY) above the view. renderTileLayer takes a widened column span
 * and the visible rows, and precomputes a slope per column edge in rate. It then walks rows top to
 * bottom and columns left to right, pushing one 20-float quad per tile into the inherited batch. A
 * layer named "false" gets rectangles, and any other layer gets trapezoids.
 */
package com.jalnetor.myclass;

import static com.badlogic.gdx.graphics.g2d.Batch.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;

public class MyTiledMapRender extends BatchTiledMapRenderer {
    float viewLength;
	public MyTiledMapRender(TiledMap map) {
		super(map);
	}

	public MyTiledMapRender(TiledMap map,Batch batch) {
		super(map,batch);
	}
	
	@Override
	public void renderTileLayer (TiledMapTileLayer layer) {

        final Color batchColor = batch.getColor();
        // Every vertex uses one packed colour: the batch tint with its alpha multiplied by the
        // layer opacity, e.g. alpha 1 and opacity 0.5 give 0.5.
        final float color = Color.toFloatBits(batchColor.r, batchColor.g, batchColor.b, batchColor.a * layer.getOpacity());

        final int layerWidth = layer.getWidth();
        final int layerHeight = layer.getHeight();

        final float layerTileWidth = layer.getTileWidth() * unitScale;
        final float layerTileHeight = layer.getTileHeight() * unitScale;

		// 考虑视角范围为一个中心为x,高度为1,然后左右两端向内侧方向倾斜
		float centerX=viewBounds.x+viewBounds.width/2;
        // The vanishing point's height is the view's bottom plus its width and height, e.g. a view
        // with y=0, width=10 and height=10 gives topY=20.
        float topY=viewBounds.y+viewBounds.width+viewBounds.height;
        // This reduces to width+height whenever width is non-zero, e.g. 10/10*20 = 20 for the
        // 10x10 view.
        float topViewLength=viewBounds.width/(viewBounds.width+viewBounds.height-viewBounds.height)*(viewBounds.width+viewBounds.height);

        // Columns come from this widened span because slanted edges reach past the view; in the
        // example minX=-5 and maxX=15.
        float minX=centerX-topViewLength/2;
        float maxX=minX+topViewLength;

		// Clamped to the layer; with 1-unit tiles on a wide enough layer the example gives col1=0
		// and col2=16, where col2 is the last edge rather than a drawn column.
		int col1 = Math.max(0, (int)(minX / layerTileWidth));
        int col2 = Math.min(layerWidth, (int)((maxX + layerTileWidth ) / layerTileWidth));

        // Rows come straight from the view; row2 may equal layerHeight, and getCell then returns
        // null for that row, so nothing is drawn in it.
        int row1 = Math.max(0, (int)(viewBounds.y / layerTileHeight));
        int row2 = Math.min(layerHeight, (int)((viewBounds.y + viewBounds.height + layerTileHeight) / layerTileHeight));

        // y1 and y2 are the bottom and top of row row2, since row r spans r*tileHeight to
        // (r+1)*tileHeight.
        float y1=row2*layerTileHeight;
        float y2=y1+layerTileHeight;
        System.out.println("y1=="+y1);
        System.out.println("y2=="+y2);

		// Holds one slope per column edge from col1 to col2 inclusive, so column col uses entries
		// col-col1 and col-col1+1; an edge's offset from centerX at height y is (topY-y)*rate. In
		// the example edge x=0 has rate -0.5, which puts it at x=-5 when y=0 and at x=0 when y=10.
		float [] rate=new float[col2-col1+1];
        for(int col=col1,index=0;col<=col2;col++,index++){
            float x=col*layerTileWidth;//该列实际位移
            rate[index]=(x-centerX)/(topViewLength/2);
            System.out.println("rate"+index+"::"+rate[index]);

        }
        float[] vertices = this.vertices;
        // Both left corners take the left edge's position at the row top, and both right corners
        // take the right edge's, so tiles stay rectangles that narrow row by row.
        if(layer.getName().equals("false")){
            for (int row = row2; row >= row1; row--) {
                int index=0;
                float lastX=(topY-y2)*rate[index];
                for (int col = col1; col < col2; col++) {
                    float newX=(topY-y2)*rate[index+1];
                    index++;
                    final TiledMapTileLayer.Cell cell = layer.getCell(col, row);
                    System.out.println("col::"+col+"row::"+row);
                    // An empty cell still advances the edge, so the next tile lines up with its
                    // own column.
                    if (cell == null) {
                        lastX=newX;
                        continue;
                    }
                    final TiledMapTile tile = cell.getTile();

                    if (tile != null) {
                        TextureRegion region = tile.getTextureRegion();

                        float x2 = lastX+centerX;
                        float x1 = x2;
                        float x4 = newX+centerX;
                        float x3 = x4;
                        float y3 = y2;
                        float y4 = y1;
                        // v1 is the region's bottom and goes on the lower corners, which keeps the
                        // image upright in y-up space.
                        float u1 = region.getU();
                        float v1 = region.getV2();
                        float u2 = region.getU2();
                        float v2 = region.getV();

                        // Corners follow the batch's vertex order: bottom-left, top-left,
                        // top-right, bottom-right, each written as x, y, colour, u, v.
                        vertices[X1] = x1;
                        vertices[Y1] = y1;
                        vertices[C1] = color;
                        vertices[U1] = u1;
                        vertices[V1] = v1;

                        vertices[X2] = x2;
                        vertices[Y2] = y2;
                        vertices[C2] = color;
                        vertices[U2] = u1;
                        vertices[V2] = v2;

                        vertices[X3] = x3;
                        vertices[Y3] = y3;
                        vertices[C3] = color;
                        vertices[U3] = u2;
                        vertices[V3] = v2;

                        vertices[X4] = x4;
                        vertices[Y4] = y4;
                        vertices[C4] = color;
                        vertices[U4] = u2;
                        vertices[V4] = v1;


                        System.out.println(";x1="+vertices[X1]+";x2="+vertices[X2]+";x3="+vertices[X3]+";x4="+vertices[X4]);

                        batch.draw(region.getTexture(), vertices, 0, 20);
                    }
                    lastX=newX;
                }
                // Step down one row: the old bottom becomes the new top.
                y2=y1;
                y1-=layerTileHeight;
            }
        }
        else{
            // Each corner takes the slant at its own height, bottom corners from y1 and top
            // corners from y2, so tile sides lie on lines through the vanishing point.
            for (int row = row2; row >= row1; row--) {
                int index=0;
                float lastX1=(topY-y1)*rate[index];
                float lastX2=(topY-y2)*rate[index];
                for (int col = col1; col < col2; col++) {
                    float newX2=(topY-y2)*rate[index+1];
                    float newX1=(topY-y1)*rate[index+1];
                    index++;
                    final TiledMapTileLayer.Cell cell = layer.getCell(col, row);
                    System.out.println("col::"+col+"row::"+row);
                    if (cell == null) {
                        lastX1=newX1;
                        lastX2=newX2;
                        continue;
                    }
                    final TiledMapTile tile = cell.getTile();

                    if (tile != null) {
                        TextureRegion region = tile.getTextureRegion();

                        float x1 = lastX1+centerX;
                        float x2 = lastX2+centerX;
                        float x3 = newX2+centerX;
                        float x4 = newX1+centerX;
                        float y3 = y2;
                        float y4 = y1;

                        float u1 = region.getU();
                        float v1 = region.getV2();
                        float u2 = region.getU2();
                        float v2 = region.getV();

                        vertices[X1] = x1;
                        vertices[Y1] = y1;
                        vertices[C1] = color;
                        vertices[U1] = u1;
                        vertices[V1] = v1;

                        vertices[X2] = x2;
                        vertices[Y2] = y2;
                        vertices[C2] = color;
                        vertices[U2] = u1;
                        vertices[V2] = v2;

                        vertices[X3] = x3;
                        vertices[Y3] = y3;
                        vertices[C3] = color;
                        vertices[U3] = u2;
                        vertices[V3] = v2;

                        vertices[X4] = x4;
                        vertices[Y4] = y4;
                        vertices[C4] = color;
                        vertices[U4] = u2;
                        vertices[V4] = v1;


                        System.out.println(";x1="+vertices[X1]+";x2="+vertices[X2]+";x3="+vertices[X3]+";x4="+vertices[X4]);

                        batch.draw(region.getTexture(), vertices, 0, 20);
                    }
                    lastX2=newX2;
                    lastX1=newX1;
                }
                y2=y1;
                y1-=layerTileHeight;
            }
        }
	}

	/**
	 * Keeps the largest value passed: a smaller value is ignored, and an equal or larger one
	 * replaces it.
	 */
	public void setViewLength(float viewLength) {
	    if(!(viewLength<this.viewLength)) {
            this.viewLength = viewLength;
        }
    }
}
