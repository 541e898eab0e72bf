/*
 * Builds one large TiledMap out of separate section maps stored as numbered .tmx files, laid out
 * in a grid width sections wide, and renders it through a camera. updateManager drives the work:
 * it loads a block of up to 3x3 sections with the AssetManager, and initMap rebuilds empty layers
 * sized from one section. setMap and setLayers then copy each section's cells and ellipse objects
 * into place, and the previous block is unloaded. setAssetManager must be called before the first
 * updateManager, and draw shows whichever block was merged last.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.utils.Disposable;

//管理tiledMap

public class TiledMapManager implements Disposable{
    protected Batch batch;

    AssetManager assetManager;
    public TiledMap map;
    OrthogonalTiledMapRenderer renderer;
    OrthographicCamera camera;

    String name="ditu";
    int tileWidth,tileHeight,tileLayerWidth,tileLayerHeight;
    /**
     * point is the section the current block was built for; -1 means none yet.
     */
    int width,height,point=-1;
    /**
     * Tells updateManager whether the layers have already been built once.
     */
    boolean mapInit;

    /**
     * Creates its own camera sized to the constant viewport; the other constructor shares a
     * caller's camera, so moving that camera moves the view.
     */
    public TiledMapManager(int width,int height){
        this.width=width;
        this.height=height;

        batch=new SpriteBatch();

        map=new TiledMap();
        renderer=new OrthogonalTiledMapRenderer(map, batch);

        camera=new OrthographicCamera();
        camera.setToOrtho(false,Constant.VIEWPORT_WIDTH,Constant.VIEWPORT_HEIGHT);

        mapInit=false;
    }

    public TiledMapManager(int width,int height,OrthographicCamera camera){
        this.width=width;
        this.height=height;

        batch=new SpriteBatch();

        map=new TiledMap();
        renderer=new OrthogonalTiledMapRenderer(map, batch);

        this.camera=camera;

        mapInit=false;
    }

    /**
     * Copies only non-empty cells, so cells already placed are not blanked. Ellipse objects are
     * copied, moved by the same offset in pixels, so the cached section keeps its own.
     */
    private void setLayers(TiledMap layers,int mapY,int mapX){
        // mapX and mapY are offsets in tiles, and every section is read with the size initMap
        // took, so sections are expected to share it. Example: with sections 20 tiles wide and
        // 32-pixel tiles, mapX 20 moves cells by 20 columns and ellipses by 640 pixels.
        for(MapLayer sectionLayer:layers.getLayers() ){
            if(sectionLayer instanceof TiledMapTileLayer ){
                TiledMapTileLayer layer=(TiledMapTileLayer)sectionLayer;
                TiledMapTileLayer mergedLayer=(TiledMapTileLayer)map.getLayers().get(layer.getName());
                for(int y=0;y<tileLayerHeight;y++)
                    for(int x=0;x<tileLayerWidth;x++){
                        TiledMapTileLayer.Cell cell=layer.getCell(x, y);
                        if(cell!=null&&cell.getTile()!=null)mergedLayer.setCell(x+mapX, y+mapY, cell);
                    }
            }
            // A tile layer also passes this test, so its ellipse objects are copied too, into the
            // layer found by the same name.
            if(!(sectionLayer instanceof TiledMapImageLayer)){
                MapLayer layer=map.getLayers().get(sectionLayer.getName());
                for(MapObject m:sectionLayer.getObjects()){
                    if(m instanceof EllipseMapObject){
                        Ellipse e=((EllipseMapObject)m).getEllipse();
                        EllipseMapObject object=new EllipseMapObject(e.x+tileWidth*mapX,e.y+tileHeight*mapY,e.width,e.height);
                        object.setName(m.getName());
                        object.getProperties().putAll(m.getProperties());
                        layer.getObjects().add(object);
                    }
                }
            }
        }
    }

    public void addLayer(MapLayer layer){
        map.getLayers().add(layer);
    }

    @Override
    public void dispose(){
        // Only the batch is freed here.
        batch.dispose();
    }

    public void draw(){
        // The view is set from the camera on each call, so camera moves since the last frame show
        // up.
        renderer.setView(camera);
        renderer.render();
    }

    public String fileName(int arg){
        return name+arg+".tmx";
    }
    public Batch getBatch(){
        return batch;
    }
    public int getPoint(){
        return point;
    }

    public  void initMap(){
        //获得基础地图数据，并且以此为底版塑造一个基础的无地图信息图layer
        TiledMap baseMap=assetManager.get(fileName(point),TiledMap.class);
        for(MapLayer sectionLayer:baseMap.getLayers() ){
            if(sectionLayer instanceof TiledMapTileLayer ){
                TiledMapTileLayer layer=(TiledMapTileLayer)sectionLayer;
                tileLayerWidth=layer.getWidth();
                tileLayerHeight=layer.getHeight();
                tileWidth=(int) layer.getTileWidth();
                tileHeight=(int) layer.getTileHeight();
                TiledMapTileLayer tileLayer = new TiledMapTileLayer(tileLayerWidth*3, tileLayerHeight*3, tileWidth, tileHeight);
                tileLayer.setName(layer.getName());
                tileLayer. getProperties().putAll(layer.getProperties());//在不继承的情况下把layer的属性都放进去
                addLayer(tileLayer);
            }
            if(!(sectionLayer instanceof TiledMapImageLayer)){
                MapLayer layer = new MapLayer();
                layer.setName(sectionLayer.getName());
                layer. getProperties().putAll(sectionLayer.getProperties());
                addLayer(layer);
            }
        }
    }

    //加载行upY到mapY、列mapX到rightX范围内的地图
    public void loadMap(int upY,int mapY,int mapX,int rightX){
        for(int y=upY;y>=mapY;y--)
            for(int x=mapX;x<=rightX;x++){
                // Sections are numbered row by row, so index is width*y + x.
                int index=width*y+x;
                assetManager.load(fileName(index),TiledMap.class);
            }
        // Blocks until every queued section is loaded, so setMap can fetch them right after.
        assetManager.finishLoading();
    }

    public void setAssetManager(AssetManager assetManager){
        this.assetManager=assetManager;
    }

    public  void setMap(int upY,int mapY,int mapX,int rightX){
        for(int y=upY;y>=mapY;y--)
            for(int x=mapX;x<=rightX;x++){
                int mapIndex=width*y+x;
                TiledMap sectionMap=assetManager.get(fileName(mapIndex),TiledMap.class);
                // Rows are placed by their distance below the first row argument and columns by
                // their distance right of mapX, each section taking tileLayerHeight by
                // tileLayerWidth cells.
                setLayers(sectionMap,(upY-y)*tileLayerHeight,(x-mapX)*tileLayerWidth);
            }
    }

    public  void unloadMap(int upY,int mapY,int mapX,int rightX){
        for(int y=upY;y>=mapY;y--)
            for(int x=mapX;x<=rightX;x++){
                int index=width*y+x;
                assetManager.unload(fileName(index));
            }
    }

    public void updateManager(int section){
        //3x3地图模块设计
        //由9张地图构成
        if(this.point==section)return;
        // The block spans the section's row and up to two rows of smaller index, plus its column
        // and up to two columns to the right, clamped at the grid edge. Example: width 10 and
        // section 23 give rows 2 to 0 and columns 3 to 5, which are sections 23-25, 13-15 and 3-5;
        // section 23 lands at offset 0 and row 0 two sections further along y. Near an edge the
        // block is smaller and the rest of the layers stays empty.
        int mapY=section/width,upY=Math.max(0, mapY-2);
        int mapX=section%width,rightX=Math.min(width-1, mapX+2);
        loadMap(mapY,upY,mapX,rightX);
        if(!mapInit){
            this.point=section;
            initMap();
            setMap(mapY,upY,mapX,rightX);
            mapInit=true;
            return;
        }
        // The block moved: lay it out afresh on empty layers, so nothing of the old block stays.
        while(map.getLayers().getCount()>0)map.getLayers().remove(0);
        // initMap still reads the old point's section here; it is loaded because the old block is
        // unloaded only after the new one is built.
        initMap();
        setMap(mapY,upY,mapX,rightX);
        //解除资源
        // loadMap counted one more use of every section of the new block, so one unload of each
        // section of the old block frees exactly those that left it, whichever way the block moved.
        int pointY=this.point/width,pointX=this.point%width;
        unloadMap(pointY,Math.max(0, pointY-2),pointX,Math.min(width-1, pointX+2));
        this.point=section;
    }
}
