/*
 * A horizontally sliding card strip built on Gallery and bound to a markup element. Its element
 * children are found by node name: "data" holds one row per card and "cache" holds scripts.
 * bindElement sets the card spacing, drops text children, may fill empty data from a cache script,
 * installs the adapter and listeners, then applies style. The list* methods edit rows in two
 * places that must stay in step: the data node's child list and the owner document's flat node
 * list. In that flat list a node sits at some index, followed by its getAllChildSize descendants.
 * Most edits then post a task to the renderer handler to refresh the cards.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.wellebex.mobile.dom.DataParamElement;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.dom.script.ScriptFunction;
import com.wellebex.mobile.dom.script.ScriptParseListener;
import com.wellebex.mobile.dom.script.ScriptParser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.logging.Logger;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.parser.ParserException;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.Size;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class HCECardSliding extends Gallery implements UiComponent {
    private static final String TAG = "HCECardSliding";
    static final Logger LOGGER = Logger.getLogger(HCECardSliding.class);
    public static final String COMPONENT_NAME = "HCECardSliding";
    private static final String NODENAME_DATA = "data";
    private static final String NODENAME_CACHE = "cache";
    private static final String NODENAME_CELL = "cell";
    private static final String NODENAME_EDITMODE = "editmode";

    /**
     * Filled by clearTextElement and searched by findNode. listReloadData and valueForLoad
     * overwrite index 2 with a newly parsed data node, so the data node is expected at that
     * position.
     */
    public List childs;
    /**
     * Reset to false by initComponent and set to true by click().
     */
    boolean nofirst = false;
    /**
     * Position last selected by initValue, or -1 before any selection. initValue compares against
     * it to avoid reselecting, and onMeasure restores it when the gallery's selection differs.
     */
    int initPos = -1;
    /**
     * Holds the bound element, the handler used for posting tasks, the measured width and the
     * paint resources used in onDraw.
     */
    HsmlElementRenderer renderHelper = new HsmlElementRenderer();
    Context context;
    HCECardSliding cardSliding;
    /**
     * Coordinates of the last ACTION_DOWN, recorded so move and up events can measure displacement
     * from it.
     */
    private float initialX;
    private float initialY;
    /**
     * Touch slop in pixels for this device, used to tell a drag from a tap during interception.
     */
    private final int slop;
    /**
     * Set by setAdapter and set to null by releaseResouces.
     */
    BaseAdapter mMyAdapter;

    public HCECardSliding(Context context, Handler handler) {
        super(context);
        // The handler is where every later refresh, notify and restyle task is posted.
        renderHelper.setHandler(handler);
        this.context = context;
        this.setGravity(Gravity.CENTER);
        // Cards other than the selected one are drawn at 40% opacity.
        this.setUnselectedAlpha(0.4f);
        this.cardSliding = this;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        // Blocking descendant focus keeps focus on the gallery itself, which onTouchEvent requests
        // on each touch.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void applyStyle() {
        // Does nothing until bindElement has set an element. initValue runs before
        // renderHelper.applyStyle so the selection is settled first.
        if (renderHelper.getElement() != null) {
            initValue();
            refreshAll();
            renderHelper.applyStyle(this);
        }
    }

    @Override
    public void bindElement(Element2 ele) {
        // Order matters here. The element must be set before clearTextElement reads it, and childs
        // must be filled before valueForLoad, setAdapter and applyStyle call findNode.
        renderHelper.setElement(ele);
        ele.bindView(this);
        ele.refreshRenderState();
        // The width comes from the render state only after refreshRenderState has run.
        renderHelper.setLength(ele.getRenderState().getWidth());
        if (renderHelper.getLength() != null) {
            if (renderHelper.getLength().unit == 1) {
                // A width in unit 1 gives a spacing of 5% of that width; for example, a width of
                // 600 gives 30. Any other unit is a percentage of AppConfig.screenWidth, so 50%
                // with a designWidth of 750 gives 5% of 375.
                this.setSpacing((renderHelper.getLength().value * 5 / 100));
            } else {
                // The arithmetic is integer and runs left to right, so it truncates twice. For 33
                // with a screen width of 1080: 33*1080/100 gives 356, then 356*5/100 gives 17.
                this.setSpacing((renderHelper.getLength().value * AppConfig.screenWidth / 100 * 5 / 100));
            }
        } else {
            // With no width, the spacing is a fixed 20 dip.
            this.setSpacing(AppConfig.dip2px(20.0f));
        }
        clearTextElement();
        valueForLoad();
        setAdapter();
        initComponent(getContext());
        applyStyle();
        // onload fires only after the adapter, listeners and style are in place.
        ele.onload();
        // With this false, the selection listener hears only the card where a fling finally stops,
        // not every card passed on the way.
        setCallbackDuringFling(false);
    }


    public void clearTextElement() {
        //过滤text
        childs = renderHelper.getElement().getChildNodes();
        for (Iterator it = childs.iterator(); it.hasNext(); ) {
            Node2 node = (Node2) it.next();
            // keep only element nodes (type 1)
            if (node.nodeType != 1) {
                it.remove();
            }
        }
    }

    @Override
    public void destoryComponent() {

    }

    /**
     * Returns the first entry of childs whose nodeName equals nodeName, or null for an empty name
     * or no match. childs must already be set. Most callers use the result without a null check,
     * so the bound element needs both its data and cache children.
     */
    public Node2 findNode(String nodeName) {
        if (!TextUtils.isEmpty(nodeName)) {
            for (Iterator iter = childs.iterator(); iter.hasNext(); ) {
                Node2 tempNode = (Node2) iter.next();
                if (nodeName.equals(tempNode.nodeName)) {
                    return tempNode;
                }
            }
        }
        return null;
    }

    @Override
    public Element2 getBindedElement() {
        return renderHelper.getElement();
    }

    @Override
    public int getRealHeight() {
        return renderHelper.getRealHeight();
    }

    @Override
    public int getRealWidth() {
        return renderHelper.getRealWidth();
    }

    /**
     * The first selection (the initial card) runs no card onchange; later ones do.
     */
    void click() {
        nofirst = true;
    }

    @Override
    public void initComponent(Context ctx) {
        // Resetting nofirst here makes the first selection after binding count as the initial one.
        nofirst = false;
        OnItemSelectedListener listener = new CardItemSelectedListener(this);
        this.setOnItemSelectedListener(listener);
        CardItemClickListener clickListener = new CardItemClickListener(this);
        this.setOnItemClickListener(clickListener);
    }


    /**
     * Selects the data row whose value equals the widget's value, or the first row, as
     * CardSelect.initValue does; initPos keeps the selection from repeating.
     */
    public void initValue() {
        // Each child of data is cast to Element2, so every row must be an element. Example: a
        // value of "b" with rows valued a, b, c gives pos 1. An empty value, or one with no match,
        // gives 0.
        Element2 data = (Element2) findNode(NODENAME_DATA);
        if (data == null || data.getChildNodes().size() == 0)
            return;
        List rows = data.getChildNodes();
        String value = renderHelper.getElement().getAttribute("value");
        int pos = 0;
        for (int i = 0; value != null && value.length() > 0 && i < rows.size(); i++) {
            if (value.equals(((Element2) rows.get(i)).getAttribute("value"))) {
                pos = i;
                break;
            }
        }
        // applyStyle calls this on every restyle. The check means setSelection runs only when the
        // target row changes.
        if (initPos != pos) {
            setSelection(pos);
            initPos = pos;
        }
    }

    public void listAddParam(RendererContext rendererContext, boolean isUpdateNow, int location, String content) throws ParserException, IOException {
        if (content == null || content.length() == 0)
            return;
        // The content is parsed into a separate document. Its first top-level node becomes the new
        // row, and getAllNodes supplies the nodes copied into the owner's flat list.
        HtmlDocument doc = new HtmlDocument(rendererContext);
        DefaultParserHandler handler = new DefaultParserHandler(doc);
        MarkupParser parser = new MarkupParser(content);
        parser.ignoreBlank = true;
        parser.setParserHandler(handler);
        parser.parse();
        Document owner = renderHelper.getElement().owner;
        Node2 citem = findNode(NODENAME_DATA);

        Iterator<Element2> it;
        int i = 0;
        if (location < 0) {
            // The index is read before appendChild, so the data node's descendant count does not
            // yet include the new row. Example: data at index 10 with 6 descendants puts the new
            // nodes at 17 onward, just after its last descendant.
            int index1 = owner.getNodeIndex(citem) + citem.getAllChildSize() + 1;
            citem.appendChild((Node2) doc.getChildNodes().get(0));
            it = doc.getAllNodes().iterator();
            while (it.hasNext()) {
                Element2 currentElement = it.next();
                currentElement.owner = owner;
                // Each parsed node takes the owner as its document and goes in at consecutive
                // indexes, keeping document order.
                owner.insertChild(index1 + i, currentElement);
                i++;
            }
        } else {
            // location must name an existing row. The new nodes take over that row's flat index,
            // pushing it and everything after it down.
            int index1 = owner.getNodeIndex((Node2) citem.getChildNodes().get(location));
            citem.insertChild(location, (Node2) doc.getChildNodes().get(0));
            it = doc.getAllNodes().iterator();
            while (it.hasNext()) {
                Element2 currentElement = it.next();
                currentElement.owner = owner;
                owner.insertChild(index1 + i, currentElement);
                i++;
            }
        }

        if (renderHelper.getHandler() != null && renderHelper.getElement() != null) {
            // The refresh runs later on the handler's thread, after the tree edits are complete.
            renderHelper.getHandler().post(new CardSlidingRefreshTask(this));
        }
    }

    public void listDeleteParam(RendererContext rendererContext, boolean isUpdateNow, int location) {
        Node2 citem = findNode(NODENAME_DATA);
        // Out-of-range locations are ignored.
        if (location < 0 || location > citem.getChildNodes().size() - 1) return;
        Node2 item = (Node2) citem.getChildNodes().get(location);
        Document document = renderHelper.getElement().owner;
        int index = document.getNodeIndex(item);
        // Each removeChild at the same index shifts the next node down into it. Removing size+1
        // times therefore clears the row and all its descendants. Example: a row at 20 with 3
        // descendants removes flat indexes 20 to 23.
        document.removeChild(index);
        int size = item.getAllChildSize();
        for (int i = 1; i <= size; i++) {
            document.removeChild(index);
        }
        // After the flat list is cleared, the row's own subtree is emptied and the row is detached
        // from the data node.
        item.RemoveAllNode();
        citem.removeChild((Node2) citem.getChildNodes().get(location));
        if (renderHelper.getHandler() != null && renderHelper.getElement() != null) {
            renderHelper.getHandler().post(new CardSlidingUpdateTask(this));
        }
    }

    public void listDeleteParamByParamid(RendererContext rendererContext, boolean isUpdateNow, String paramId) {
        Node2 citem = findNode(NODENAME_DATA);
        int location = -1;
        //遍历row
        for (int ij = 0; ij < citem.getChildNodes().size(); ij++) {
            Element2 trowElement = (Element2) citem.getChildNodes().get(ij);
            String paramidStr = trowElement.getAttribute("paramid");
            if (TextUtils.isEmpty(paramidStr))
                continue;
            if (paramId.equals(paramidStr)) {
                location = ij;
                break;
            }
        }
        if (location >= 0) {
            Node2 item = (Node2) citem.getChildNodes().get(location);
            Document document = renderHelper.getElement().owner;
            int index = document.getNodeIndex(item);
            document.removeChild(index);
            int size = item.getAllChildSize();
            for (int i = 1; i <= size; i++) {
                document.removeChild(index);
            }
            item.RemoveAllNode();
            citem.removeChild((Node2) citem.getChildNodes().get(location));
            if (renderHelper.getHandler() != null && renderHelper.getElement() != null) {
                renderHelper.getHandler().post(new CardSlidingNotifyTask(this));
            }
        }
    }

    public String listGetData() {
        // The bound element must be a DataParamElement, or this cast throws.
        return ((DataParamElement) renderHelper.getElement()).getDataParam().name;
    }

    public int listGetSelection() {
        // This is Gallery's selected position, which is also the index of the row in data.
        return getSelectedItemPosition();
    }

    public String listGetSelectionAttribute(String string) {
        if (TextUtils.isEmpty(string))
            return null;
        Node2 table = findNode(NODENAME_DATA);
        // Looks through the selected row's children for one whose id equals string and returns its
        // value. Example: a cell with id "amt" and value "5" gives "5" for "amt". Otherwise the
        // result is null.
        if (table.getChildNodes().size() <= 0)
            return null;
        int row = listGetSelection();
        if (row < table.getChildNodes().size()) {
            Element2 trowElement = (Element2) table.getChildNodes().get(row);//行
            for (Iterator<Element2> iter = trowElement.getChildNodes().iterator(); iter.hasNext(); ) {
                Element2 tcellElement = iter.next();
                String paramid = tcellElement.getAttribute("id");
                if (string.equals(paramid)) {
                    return tcellElement.getAttribute("value");
                }
            }
        }
        return null;
    }

    public String listGetSelectionParamid() {
        Node2 table = findNode(NODENAME_DATA);
        if (table.getChildNodes().size() <= 0)
            return null;
        int row = listGetSelection();
        if (row < table.getChildNodes().size()) {
            Element2 trowElement = (Element2) table.getChildNodes().get(row);//行
            // Returns the paramid attribute of the selected row itself, not of one of its cells.
            String paramid = trowElement.getAttribute("paramid");
            return paramid;
        }
        return null;
    }

    public void listModifyParam(RendererContext rendererContext, boolean isUpdateNow, int location, String string) throws ParserException, IOException {
        if (string == null || string.length() == 0)
            return;
        // Out-of-range locations and empty markup are ignored before any parsing happens.
        if (location < 0 || location > findNode(NODENAME_DATA).getChildNodes().size() - 1) return;
        HtmlDocument doc = new HtmlDocument(rendererContext);
        DefaultParserHandler handler = new DefaultParserHandler(doc);
        MarkupParser parser = new MarkupParser(string);
        parser.ignoreBlank = true;
        parser.setParserHandler(handler);
        parser.parse();


        Node2 item = (Node2) findNode(NODENAME_DATA).getChildNodes().get(location);
        Document document = renderHelper.getElement().owner;
        int index = document.getNodeIndex(item);
        // The old row's nodes are cleared from the flat list as in listDeleteParam. The parsed
        // nodes then fill the same starting index, so the replacement keeps the old row's place.
        document.removeChild(index);
        int size = item.getAllChildSize();
        for (int i = 1; i <= size; i++) {
            document.removeChild(index);
        }
        item.RemoveAllNode();
        int j = 0;
        Iterator<Element2> it = doc.getAllNodes().iterator();
        while (it.hasNext()) {
            Element2 currentElement = it.next();
            currentElement.owner = document;
            document.insertChild(index + j, currentElement);
            j++;
        }
        // The tree edit comes after the flat-list edit. Each findNode call returns the same data
        // node.
        findNode(NODENAME_DATA).removeChild((Node2) findNode(NODENAME_DATA).getChildNodes().get(location));
        findNode(NODENAME_DATA).insertChild(location, (Node2) doc.getChildNodes().get(0));
        if (renderHelper.getHandler() != null && renderHelper.getElement() != null) {
            renderHelper.getHandler().post(new NotifyAdapterRunnable(this));
        }
    }

    public void listReloadData(RendererContext rendererContext, String string) throws ParserException, IOException {
        LOGGER.info("listReloadData---------------1");
        if (string == null || string.length() == 0)
            return;
        // The cache's on_need_save script runs before the old data is discarded.
        onNeedSave();
        Node2 table = findNode(NODENAME_DATA);
        HtmlDocument doc = new HtmlDocument(rendererContext);
        DefaultParserHandler handler = new DefaultParserHandler(doc);
        MarkupParser parser = new MarkupParser(string);
        parser.ignoreBlank = true;
        parser.setParserHandler(handler);
        parser.parse();
        Node2 c = (Node2) doc.getChildNodes().get(0);

        Document document = renderHelper.getElement().owner;
        // The whole data node is replaced. Its flat entries are removed from its own index onward,
        // and the parsed nodes are inserted starting at that same index.
        int index = document.getNodeIndex(table);
        document.removeChild(index);
        int size = table.getAllChildSize();
        for (int i = 1; i <= size; i++) {
            document.removeChild(index);
        }
        table.RemoveAllNode();
        int j = 0;
        Iterator<Element2> it = doc.getAllNodes().iterator();
        while (it.hasNext()) {
            Element2 currentElement = it.next();
            currentElement.owner = document;
            document.insertChild(index + j, currentElement);
            j++;
        }
        // findNode looks nodes up by name, so the parsed markup's first node needs to be named
        // data for later lookups to find it.
        childs.set(2, c);
        if (renderHelper.getHandler() != null && renderHelper.getElement() != null) {
            renderHelper.getHandler().post(new CardReloadTask(this, string));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing is layered: nine-patch background, then plain background, then the cards drawn
        // by super, then the border last, on top of the cards.
        ViewBackgroundPainter.drawBackground9(this, renderHelper.getBackground9(), canvas, renderHelper.getbRadiuss(), renderHelper.getBoxShadow());
        ViewBackgroundPainter.drawBackground(this, renderHelper.getBackground(), canvas, renderHelper.getbRadiuss(), renderHelper.getBoxShadow());
        super.onDraw(canvas);
        ViewBackgroundPainter.drawBorder(this, renderHelper.getBorder(), canvas, renderHelper.getbRadiuss(), renderHelper.getBoxShadow());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false without calling super means a fling starts no momentum scroll. The cards
        // move only while being dragged.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down event is passed to this view's own touch handling. Since it is not
                // intercepted, the gallery's gesture tracking still sees where the gesture began.
                onTouchEvent(event);
                initialX = event.getX();
                initialY = event.getY();
                intercept = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float dx = Math.abs(event.getX() - initialX);
                final float dy = Math.abs(event.getY() - initialY);
                // Example with a slop of 16: dx 30 and dy 10 is intercepted so the gallery
                // scrolls. dx 10 and dy 30 is left to the child. dx 10 and dy 5 is neither, and
                // stays with the child.
                if (dy > dx && dy > slop) {
                    intercept = false;
                } else if (dx > slop) {
                    intercept = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release within 10 raw pixels of the down point horizontally counts as a tap.
                // Unlike the move test, this threshold is not scaled to the screen.
                if (Math.abs(event.getX() - initialX) <= 10) {
                    Log.i("onitemClick", "进入onitemClick");
                    String scripCan = null;
                    Element2 table = (Element2) findNode(NODENAME_DATA);
                    // A selected position equal to the row count means the element's own onclick
                    // runs instead of a row's.
                    if (getSelectedItemPosition() == table.getChildNodes().size()) {
                        scripCan = renderHelper.getElement().getAttribute("onclick");
                    } else {
                        Element2 cell = (Element2) table.getChildNodes().get(getSelectedItemPosition());
                        if (cell != null) {
                            scripCan = cell.getAttribute("onclick");
                        }
                    }
                    if (scripCan != null && !"".equals(scripCan)) {
                        ((HtmlDocument) renderHelper.getElement().owner).scriptExecutor.execute(
                                renderHelper.getElement(), scripCan);
                    }
                    // A tap is intercepted, taking the gesture from the child.
                    intercept = true;
                }
                break;
            }
            default:
                break;

        }
        return intercept;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // renderHelper turns the incoming specs into the sizes that are passed on to Gallery's
        // measuring.
        Size size = renderHelper.onMeasureActin(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(size.getWidth(), size.getHeight());
        Element2 table = (Element2) findNode(NODENAME_DATA);
        // If the gallery's selection has drifted from the one initValue set, it is restored, but
        // only when data has rows.
        if (initPos != getSelectedItemPosition() && table.getChildNodes().size() > 0) {
            setSelection(initPos);
        }
    }

    public void onNeedSave() {
        Element2 Cache = (Element2) findNode(NODENAME_CACHE);
        // Runs the cache's on_need_save script in the context of the bound element. The cache node
        // must exist.
        String cachestr = Cache.getAttribute("on_need_save");
        ((HtmlDocument) renderHelper.getElement().owner).scriptExecutor.execute(
                renderHelper.getElement(), cachestr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        requestFocus();
        requestFocusFromTouch();
        Element2 forcus = renderHelper.getElement().owner.getLastFocusElement();
        // The script executor decides, from the document's last focused element, whether this
        // touch may proceed. If not, the event is consumed without moving the cards.
        if (((HtmlDocument) renderHelper.getElement().owner).scriptExecutor.checkCanPass(forcus))
            return super.onTouchEvent(event);
        else
            return true;
    }

    public void refreshAll() {
    }

    @Override
    public void releaseResouces() {
        renderHelper.releaseResouces();
        // Only the reference is dropped. The adapter set on the gallery is not changed here.
        mMyAdapter = null;
    }

    public void setAdapter() {
        mMyAdapter = new CardSlidingAdapter(this);
        // The adapter is given this view. It is created in bindElement before applyStyle, so
        // initValue's setSelection has an adapter to act on.
        setAdapter(mMyAdapter);
    }

    @Override
    public void unbindElement() {
        // onunload fires while the element is still bound, before the views and resources are
        // released.
        if (renderHelper.getElement() != null)
            renderHelper.getElement().onunload();
        removeAllViewsInLayout();
        releaseResouces();
    }

    @Override
    public void updateComponent() {
        if (renderHelper.getHandler() != null && renderHelper.getElement() != null) {
            // Restyling is deferred to the handler's thread, and only while an element is bound.
            renderHelper.getHandler().post(new ApplyStyleRunnable(this));
        }
    }

    public void valueForLoad() {
        Element2 table = (Element2) findNode(NODENAME_DATA);
        // Runs only when data has no descendants at all. An empty result from the script leaves
        // the data as it is.
        if (table.getAllChildSize() <= 0) {
            Element2 cache = (Element2) findNode(NODENAME_CACHE);
            String cacheValue = cache.getAttribute("value_for_load");
            if (cacheValue != null && cacheValue.length() > 0) {
                ScriptParser parser = new ScriptParser();
                ScriptParseListener handler = new ScriptParseListener();
                parser.setParserHandler(handler);
                try {
                    parser.parse(cacheValue);
                    // The script text is parsed into functions. The one returned by peek is
                    // executed, and its result is turned into markup with toString.
                    ScriptFunction function = (ScriptFunction) handler.parsedFunctions.peek();
                    String cacheScriptValue = ((HtmlDocument) renderHelper.getElement().owner).scriptExecutor.executeFunction(function).toString();
                    if (cacheScriptValue == null || cacheScriptValue.length() == 0) {
                        return;
                    }


                    Node2 c;
                    HtmlDocument doc = new HtmlDocument(((HtmlDocument) renderHelper.getElement().owner).getRendererContext());
                    DefaultParserHandler parserHandler = new DefaultParserHandler(doc);
                    MarkupParser markupParser = new MarkupParser(cacheScriptValue);
                    markupParser.ignoreBlank = true;
                    markupParser.setParserHandler(parserHandler);
                    markupParser.parse();
                    c = (Node2) doc.getChildNodes().get(0);
                    int i = 0;

                    Document document = renderHelper.getElement().owner;
                    int index = document.getNodeIndex(table);
                    // Since data is empty here, size is 0 and the loop below removes nothing. Only
                    // the data node's own flat entry goes.
                    document.removeChild(index);
                    int size = table.getAllChildSize();
                    for (int k = 1; k <= size; k++) {
                        document.removeChild(index);
                    }
                    table.RemoveAllNode();
                    Iterator<Element2> it = doc.getAllNodes().iterator();
                    while (it.hasNext()) {
                        Element2 currentElement = (Element2) it.next();
                        currentElement.owner = document;
                        document.insertChild(index + i, currentElement);
                        i++;
                    }
                    // As in listReloadData, the freshly parsed node replaces index 2 of childs.
                    childs.set(2, c);
                    if (renderHelper.getHandler() != null && renderHelper.getElement() != null) {
                        renderHelper.getHandler().post(new ReloadDataRunnable(this, cacheScriptValue));
                    }
                } catch (Exception e) {
                    // Any parse or script failure is logged and swallowed, so bindElement carries
                    // on with the adapter and style.
                    LOGGER.error(TAG, e);
                }

            }
        }
    }

}
