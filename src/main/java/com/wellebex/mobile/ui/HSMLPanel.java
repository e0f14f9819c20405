/*
 * Turns a parsed markup document into a tree of Android widgets inside this panel, tears that tree
 * down again, and drives two slide-out side menus. load and loadView only clear the document's
 * queued scripts and post a task to the handler. Rendering happens in createContentView, which
 * walks every node, builds one widget per recognised tag and attaches it to the view already bound
 * to the parent element, so each parent must be visited before its children. loadContentView
 * instead reattaches a body whose views already exist. Each path starts the document's script
 * thread last; removeContentViews stops it, recurses into nested iframe panels and then keeps or
 * drops the DOM based on its cache attributes and on whether the document will be reused.
 * Documents can also be kept in a key-to-document map through saveCache and read back with
 * popCache.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.embed.EmbedLoader;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.SelectedItem;
import com.wellebex.mobile.ui.menu.DropListener;
import com.wellebex.mobile.ui.menu.ListViewContainChild;
import com.wellebex.mobile.ui.menu.ListViewNoChild;
import com.wellebex.mobile.ui.menu.ListViewOneStep;
import com.wellebex.mobile.ui.plus.Group;
import com.wellebex.mobile.ui.plus.SelectFunctionDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HSML引擎上下文控制器，负责将DOM渲染为视图（render）以及释放视图与DOM资源（removeContentViews）。
 */
public class HSMLPanel extends CBox implements ContainerComponent {

	private static final String TAG = "HSMLPanel";
	protected HtmlDocument document;
	public View leftMenu;
	/**
	 * Horizontal offset in pixels by which contentView slides to uncover a side menu. The slide-in
	 * animations move it by this amount, and the slide-out animations start from this offset and
	 * return to 0.
	 */
	int distance = AppConfig.dip2px(230);
	public View rightMenu;
	/**
	 * Holds SelectedItem entries read once from the app-private file funcList.hsml on the first
	 * createMenu call. The same list is bound to the left menu's lower list and handed to the
	 * function dialog, so changes made there show up in both.
	 */
	public ArrayList selectedFunctions;
	/**
	 * Filled only by createMenu type 2 with the menu elements that carry a non-empty id. It is
	 * only appended to here, so each type 2 call adds its entries after those already present.
	 */
	public ArrayList allFunctions;
	public ScriptExecutor scriptExecutor;

	public android.widget.Button leftcontroll;
	public android.widget.Button rightcontroll;
	public android.widget.Button change;
	
	/**
	 * Static, so it is one gate shared by every panel. Each of comeinFromRight, gooutFromRight,
	 * comeinFromLeft and gooutFromLeft clears it before starting an animation. While it is false,
	 * all four return without doing anything.
	 */
	public static boolean execute = true;

	/**
	 * Keeps the caller's context and handler in this class's own fields, because the
	 * widget-building code uses those fields rather than getContext(). It also sets a translucent
	 * black background to act as a mask behind the content.
	 */
	public HSMLPanel(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
		this.hander = handler;
		// 设置遮罩层
		background = new BackgroundImage();
		background.color = Color2.decode("#b0000000");
		// Shared loader that builds widgets for embed tags from their classid attribute in both
		// renderDocument and initDocumentView.
		embedManager = EmbedLoader.getInstance(context);
	}

	/**
	 * Declared without an initializer, so the value assigned in the constructor stays in place.
	 * Every widget built by this panel, the inflated menus and the dialogs receive this context.
	 */
	private Context context;// 父UI节点的实际context

	/**
	 * 通过handler加载文档
	 * 
	 * @param document
	 */
	public void load(final HtmlDocument document) {
		// Drops scripts still queued for this document before it is rendered again. A null
		// document skips the clearing, but a task is still posted with it.
		if (document != null) {
			document.scriptExecutor.scriptExecutorThread.clearQueue();
		}
		// Only posts the work to the handler's thread, so the method returns before any view is
		// built. The task receives both this panel and the document.
		hander.post(new ContentViewRefreshTask(this, document));
	}

	/**
	 * 加载页面菜单部分
	 * 
	 * @param document
	 *            javacscript document DOM对象
	 * @param type
	 *            0 左侧菜单 1 右侧菜单 2 全部功能列表
	 */
	public void loadMenu(final HtmlDocument document, int type) {
		// A null document posts nothing, so no menu is built.
		if (document != null) {
			hander.post(new MenuCreateTask(this, document, type));
		}
	}

	/**
	 * Set only by a type 0 menu build. Until then it is null, and that null is what
	 * showAllFunctionList passes to the dialog.
	 */
	ListViewNoChild lvnoChild;

	/**
	 * Builds one of three menu structures selected by type. Any other type value only runs the
	 * lazy list setup and the funcList.hsml read, and builds nothing.
	 */
	public void createMenu(final HtmlDocument document, int type) {
		if (allFunctions == null) {
			allFunctions = new ArrayList();
		}
		// The file is read only while selectedFunctions is still null, so later calls reuse the
		// items from the first read and never pick up changes to the file.
		if (selectedFunctions == null) {
			selectedFunctions = new ArrayList();

			// Any failure, such as a missing file or a parse error, is swallowed. Items added
			// before the failure stay in the list, and the menu is still built below.
			try {
				byte[] buff = null;
				FileInputStream fis = context.openFileInput("funcList.hsml");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Copies the file in 1024-byte chunks until read returns -1 at end of stream. The
				// whole content is then held in memory as one byte array.
				buff = new byte[1024];
				int read = 0;
				while ((read = fis.read(buff, 0, buff.length)) != -1) {
					baos.write(buff, 0, read);
				}
				byte[] data = baos.toByteArray();
				fis.close();
				baos.close();

				// Parses into a separate document that shares the page document's renderer context
				// and base URI, so the page's own node list is not touched by this parse.
				HtmlDocument document1 = new HtmlDocument(
						document.getRendererContext(), true);
				document1.baseUri = document.baseUri;
				DefaultParserHandler dph = new DefaultParserHandler(document1);
				// new String(byte[]) decodes with the platform default charset.
				MarkupParser markup2 = new MarkupParser(new String(data));
				markup2.ignoreBlank = true;
				markup2.setParserHandler(dph);
				markup2.parse();
				// Only element nodes named menu become items, each built from its id, icon, value
				// and onclick attributes. Other nodes in the file are ignored.
				if (document1.getAllNodes().size() > 0) {
					for (Node2 node : (CopyOnWriteArrayList<Node2>) document1.getAllNodes()) {
						// 1: 元素节点
						if (node.nodeType == 1) {
							if ("menu".equals(node.nodeName)) {
								Element2 el = (Element2) node;
								String id = el.getAttribute("id");
								String icon = el.getAttribute("icon");
								String value = el.getAttribute("value");
								selectedFunctions.add(new SelectedItem(id, icon,
										value, el.getAttribute("onclick")));
							}
						}
					}
				}
			} catch (Exception e) {

			}

		}

		// Locks the page document for the whole build, so type 2's removal of nodes cannot
		// interleave with other code that synchronizes on the same document.
		synchronized (document) {
			if (type == 0) {

				// Inflated without attaching to this panel (the false argument). The upper list is
				// bound to the page document, and the lower list is bound to selectedFunctions.
				leftMenu = LayoutInflater.from(context).inflate(
						R.layout.leftmenu, this, false);
				android.widget.Button backBtn = (android.widget.Button) leftMenu.findViewById(R.id.leftback);
				ListViewContainChild lv2 = (ListViewContainChild) leftMenu
						.findViewById(R.id.lefttop);
				lv2.bindElement(document, true, backBtn);

				lvnoChild = (ListViewNoChild) leftMenu
						.findViewById(R.id.leftbottom);

				lvnoChild.bindElement(selectedFunctions);

				// A transparent button sized to the full view area. Clicking it runs
				// LeftExitClickListener. gooutFromLeft later removes it from contentView before
				// sliding the content back.
				leftcontroll = new android.widget.Button(context);
				leftcontroll
						.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				// The overlay button takes its size from AppConfig.viewWidth and offsetY.
				leftcontroll.setHeight((int) AppConfig.viewHeight);
				leftcontroll.setWidth((int) AppConfig.viewWidth);
				leftcontroll.setOnClickListener(new LeftExitClickListener(this));
				change = (android.widget.Button) leftMenu.findViewById(R.id.change);
				// change switches settings through SettingToggleClickListener, and the add button
				// opens the full function list through ShowAllFunctionsClickListener.
				change.setOnClickListener(new SettingToggleClickListener(this));

				((android.widget.Button) leftMenu.findViewById(R.id.add))
						.setOnClickListener(new ShowAllFunctionsClickListener(this));

			} else if (type == 1) {
				// Right menu: the same inflate pattern with a one-level list and no bottom list.
				// It gets its own full-size transparent exit button, which gooutFromRight removes.
				rightMenu = LayoutInflater.from(context).inflate(
						R.layout.rightmenu, this, false);
				ListViewOneStep lv2 = (ListViewOneStep) rightMenu
						.findViewById(R.id.righttop);
				lv2.bindElement(document, false);

				rightcontroll = new android.widget.Button(context);
				rightcontroll
						.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				rightcontroll.setHeight((int) AppConfig.viewHeight);
				rightcontroll.setWidth((int) AppConfig.viewWidth);
				rightcontroll.setOnClickListener(new RightExitClickListener(this));

			} else if (type == 2) {
				// 移除所有非menu的节点
				for (Iterator<Node2> it = document.getAllNodes().iterator(); it
						.hasNext();) {
					Node2 node = it.next();
					// Type 2 keeps only element nodes named menu. Every other node is detached
					// from its parent and removed from the document's node list. That list is
					// copy-on-write, so its iterator walks a snapshot taken before the loop, and
					// the removals do not disturb the walk.
					if (node.nodeType == 1
							&& "menu".equals(node.nodeName)) {
						continue;
					} else {
						if (node.parentNode != null)
							node.parentNode.removeChild(node);
						// 快照迭代器不支持remove，直接从列表中移除
						document.getAllNodes().remove(node);
					}
				}
				// After the filter every remaining node is a menu element, which is why the cast
				// to Element2 below holds. Only elements whose id is non-null and non-empty are
				// added to allFunctions.
				Iterator<Node2> iterator = document.getAllNodes().iterator();

				while (iterator.hasNext()) {
					Element2 el = (Element2) iterator.next();
					String id = el.getAttribute("id");
					if (id != null && id.length() > 0)
						allFunctions.add(el);

				}
			}

		}

	}

	DropListener onDrop = new SelectedFunctionDropListener(this);

	/**
	 * 对引擎创建View
	 * 
	 * @param document
	 */
	public void createContentView(HtmlDocument document) {
		// The order is fixed: store the document, link the document back to this panel through
		// view2, run initComponent, then render.
		this.document = document;
		this.document.view2 = this;
		this.initComponent(getContext());
		this.renderDocument();
	}

	// 处理DOM Element 节点创建分离view树
	private synchronized void renderDocument() {

		// Runs with both the panel monitor (synchronized method) and the node-list monitor held.
		// Any other code that takes these two locks in the opposite order could deadlock with this
		// method.
		synchronized (document.getAllNodes()) {
			// Visits nodes in list order. Each widget is attached to its parent element's view, so
			// a child listed before its parent finds no view and the cast-and-add below throws a
			// NullPointerException.
			Iterator<Node2> iterator = document.getAllNodes().iterator();
			while (iterator.hasNext()) {
				Node2 node = iterator.next();
				// 1: 元素节点
				if (node.nodeType == 1) {

					Element2 element = (Element2) node;
					String tagName = element.getTagName();
					// Children of a tag that got no view (the cell and data templates of
					// HCECardSliding, rendered by the widget itself) have nothing to attach to.
					Element2 parentElement = element.getParentElement();
					// Example: a label whose parent tag produced no view is skipped here. A div
					// under such a parent gets past this check, but in the div branch its parent's
					// view is null, so the div is bound and never added. The hsml root is let
					// through because it binds to contentView instead.
					if (parentElement != null && parentElement.getView() == null
							&& !"div".equals(tagName) && !"hsml".equals(tagName)) {
						continue;
					}

					// 判断标签类型，创建相应的UI
					if ("option".equals(tagName)) {
						// option节点不创建视图
					} else if ("label".equals(tagName)) {
						Label label = new Label(context, hander);
						label.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(label);
					} else if ("input".equals(tagName)) {
						// A missing type attribute falls to the plain Input. Only type exactly
						// equal to password selects the masked input.
						String type = element.getAttribute("type");

						if (type != null && "password".equals(type)) {
							MyPasswordInput ui = new MyPasswordInput(context,
									hander);
							ui.bindElement(element);
							ContainerComponent p = (ContainerComponent) element
									.getParentElement().getView();
							p.addComponent(ui);
						} else {
							Input ui = new Input(context, hander);
							ui.bindElement(element);
							ContainerComponent p = (ContainerComponent) element
									.getParentElement().getView();
							p.addComponent(ui);
						}

					} else if ("button".equals(tagName)) {
						Button b = new Button(context, hander);
						b.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(b);
					} else if ("div".equals(tagName)) {
						// A div with no parent element is skipped. A div whose parent is an item
						// inside a desktop is handed to that Desktop keyed by the item element. An
						// item not under a desktop leaves the div bound but attached nowhere.
						Element2 parent = element.getParentElement();
						if (parent == null) {
							continue;
						}
						VScrollContainer d = new VScrollContainer(context,
								hander);
						d.bindElement(element);
						if ("item".equals(parent.nodeName)) {
							Element2 desktopElement = parent
									.getParentElement();
							if (desktopElement != null
									&& "desktop".equals(desktopElement
											.getTagName())) {
								Desktop desktop = (Desktop) desktopElement
										.getView();
								desktop.addDivContainers(parent, d);
							}
						} else {
							ContainerComponent p = (ContainerComponent) parent
									.getView();
							if (p != null)
								p.addComponent(d);
						}

					} else if ("span".equals(tagName)) {
						HScrollContainer d = new HScrollContainer(context,
								hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("group".equals(tagName)) {
						Group d = new Group(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("hidden".equals(tagName)) {
						Hidden d = new Hidden(context);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("script".equals(tagName)) {
						Script d = new Script(context);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("number".equals(tagName)) {
						Number d = new Number(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("password".equals(tagName)) {
						Password d = new Password(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("amount".equals(tagName)) {
						Amount d = new Amount(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("hsml".equals(tagName)) {
						// The hsml root gets no new widget. It binds to the panel's existing
						// contentView, which then becomes the parent view that body and its
						// siblings attach to.
						contentView.bindElement(element);
					} else if ("body".equals(tagName)) {
						// Stored so that getBodyElement can return it later.
						this.bodyElement = element;
						VContainer body = new VContainer(context, hander);
						body.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(body);
					} else if ("text".equals(tagName)) {
						UText d = new UText(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("select".equals(tagName)) {
						Select d = new Select(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);

					} else if ("img".equals(tagName)) {
						Image d = new Image(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("iframe".equals(tagName)) {
						// An iframe becomes a nested panel of this same class. ready() is called
						// only after the panel is attached. removeContentViews later finds these
						// panels through getAllFrames.
						HSMLPanel d = new HSMLPanel(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
						element.ready();
					} else if ("form".equals(tagName)) {
						Form d = new Form(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("switch".equals(tagName)) {
						Switch d = new Switch(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("date".equals(tagName)) {
						DateInput d = new DateInput(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("webview".equals(tagName)) {
						UiWebView d = new UiWebView(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("include".equals(tagName)) {
						Include d = new Include(context);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("paging".equals(tagName)) {
						Paging d = new Paging(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("popmenu".equals(tagName)) {
						Popmenu d = new Popmenu(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("segment".equals(tagName)) {
						Segment d = new Segment(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("tr".equals(tagName)) {
						Tr d = new Tr(context,
								hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("td".equals(tagName)) {
						Td d = new Td(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("xselect".equals(tagName)) {
						XSelect d = new XSelect(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("scrollmenu".equals(tagName)) {
						Announcement d = new Announcement(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("slider".equals(tagName)) {
						Slider d = new Slider(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("maplonglat".equals(tagName)) {
						Maplonglat d = new Maplonglat(context);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("location".equals(tagName)) {
						Locations d = new Locations(context);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("chart".equals(tagName)) {
						Pie d = new Pie(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("quicklogin".equals(tagName)) {
						QuickLogin d = new QuickLogin(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("table".equals(tagName)) {
						Table d = new Table(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("mapview".equals(tagName)) {
						MapView d = new MapView(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("textarea".equals(tagName)) {
						TextArea d = new TextArea(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("richtext".equals(tagName)) {
						Text d = new Text(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("desktop".equals(tagName)) {
						Desktop d = new Desktop(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					} else if ("embed".equals(tagName)) {
						// A missing classid, or a key the loader cannot build (null result),
						// leaves the element without a view. Its element children are then skipped
						// by the parent-view check.
						String key = element.getAttribute("classid");
						if (key!=null) {
							EmbedComponent d = embedManager.create(key,hander);
							if (d != null) {
								d.bindElement(element);
								ContainerComponent p = (ContainerComponent) element
										.getParentElement().getView();
								p.addComponent(d);
							}
						}  
					} else if ("HCECardSliding".equals(tagName)) {
						HCECardSliding d = new HCECardSliding(context, hander);
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						p.addComponent(d);
					}
				}
			}
		}
		// The script thread starts only after the whole widget tree exists. onhsmlload runs only
		// if an hsml element was bound to contentView during the walk.
		document.scriptExecutor.scriptExecutorThread.start();
		if (contentView.element != null)
			contentView.element.onhsmlload();
	}

	/**
	 * 缓存document树
	 */
	private ConcurrentHashMap domCache = new ConcurrentHashMap();

	/**
	 * 释放content节点的View资源，以及其对应的DOM Element树
	 * 
	 * @param reference
	 *            可能复用的document
	 */
	public void removeContentViews(HtmlDocument reference) {
		// Does nothing when no document has been loaded. Child views are removed first, then
		// nested panels are released, then this document's resources.
		if (document != null) {
			// 移除content下的所有View
			FrameLayout cview = contentView;
			// Each removal shifts the next child into the same slot, so index and len both step
			// back. Example with 3 children: child 0 is removed and index returns to 0 with len 2.
			// The loop repeats until len is 0, leaving no children.
			for (int index = 0, len = cview.getChildCount(); index < len; index++) {
				View child = cview.getChildAt(index);
				if (child != null) {
					cview.removeView(child);
					index--;
					len--;
				}
			}

			// 递归释放下级子HSMLPanel
			List<Element2> frames = document.getAllFrames();
			// Each nested panel is passed its own document as the reference. In that call document
			// == reference, so the nested document takes the unbindView path and keeps its nodes.
			Iterator<Element2> iterator = frames.iterator();
			while (iterator.hasNext()) {
				Element2 el = iterator.next();
				// The cast assumes each frame's view is a panel of this class, as built by the
				// iframe branches.
				View view = (View) el.getView();
				if (view != null) {
					HSMLPanel container = (HSMLPanel) view;
					HtmlDocument doc = (HtmlDocument) container.document;
					container.removeContentViews(doc);
				}
			}
		}
		// 释放当前页面的document资源
		if (document != null) {
			// Clears the last focused element and stops the script thread before touching the
			// nodes, so no queued script runs against views being unbound.
			document.setLastFocusElement(null);
			if (document.scriptExecutor != null)
				document.scriptExecutor.scriptExecutorThread
						.stop();
			// parseBoolean returns true only for the text true, ignoring case. A missing attribute
			// (null) therefore counts as false and falls to the unbinding below.
			if (Boolean.parseBoolean(document.getAttribute("storeviewmark"))) {
				// do nothing
			} else {
				CopyOnWriteArrayList nodes = document.getAllNodes();
				// The same cache flag picks the unbinding call below and decides whether nodes
				// survive, so both steps read this one value. A document about to be reused (a
				// reload) keeps its attributes too.
				boolean havecache = document.documentElement != null
						&& Boolean.parseBoolean(document.documentElement
								.getAttribute("cache"));

				// Example: the root has cache="true", so every element gets unbindView and the
				// nodes are kept. If cache is absent and the document is not the reference, each
				// element gets unbindViewIncludeInline, and the block below then removes all
				// nodes.
				if (havecache || document == reference) {
					for (Iterator<Node2> i = nodes.iterator(); i
							.hasNext();) {
						Node2 node = i.next();
						if (node.nodeType == 1) {
							Element2 element = (Element2) node;
							element.unbindView();
						}
					}
				} else {
					for (Iterator<Node2> i = nodes.iterator(); i
							.hasNext();) {
						Node2 node = i.next();
						if (node.nodeType == 1) {
							Element2 element = (Element2) node;
							element.unbindViewIncludeInline();
						}
					}
				}
				// A document without a root element always loses its nodes and its back link to
				// this panel, whatever the reference.
				if (document.documentElement == null
						|| (!havecache && document != reference)) {
					document.removeAllNodes();
					document.view2 = null;
				}
			}
		}
	}

	/**
	 * 
	 * 清空页面缓存
	 * 
	 */
	public void clearCache() {
		// Empties the whole key-to-document map used by saveCache and popCache.
		this.domCache.clear();
	}

	/**
	 * Field initializers run after super() returns but before the constructor body, so this null
	 * is overwritten by the loader assigned in the constructor.
	 */
	private EmbedLoader embedManager = null;

	/**
	 * Set by the constructor in the same way. Every widget built here and every task posted by
	 * load, loadMenu and loadView uses this handler.
	 */
	private Handler hander = null;

	/**
	 * body节点的DOM元素
	 */
	private Element2 bodyElement;

	/**
	 * 显示提示信息对话框
	 * 
	 * @param title
	 * @param info
	 * @param bottom
	 */

	public void showInfo(String title, String info, String bottom) {
		// Uses the stored context. The single button runs NoopClickListener, which receives this
		// panel.
		AlertDialog.Builder b = new AlertDialog.Builder(this.context);
		b.setTitle(title);
		b.setMessage(info);
		b.setPositiveButton(bottom, new NoopClickListener(this));
		b.create().show();

	}

	/**
	 * 通过视图加载内容
	 * 
	 * @param document
	 */
	public void loadView(HtmlDocument document) {
		// Mirrors load: it clears queued scripts for a non-null document, then posts a
		// ContentViewLoadTask instead of a refresh task.
		if (document != null) {
			document.scriptExecutor.scriptExecutorThread.clearQueue();
		}
		hander.post(new ContentViewLoadTask(this, document));
	}

	public HtmlDocument getDocument() {
		return this.document;
	}

	/**
	 * 加载根视图
	 * 
	 * @param document
	 *            HtmlDocument 对象
	 */
	public void loadContentView(HtmlDocument document) {
		// Unlike createContentView, this builds no widgets. It expects the hsml and body elements
		// to still hold the views from an earlier render, as kept when removeContentViews unbinds
		// without dropping nodes. If the body element has no view, the addView call cannot add it.
		this.document = document;
		this.document.view2 = this;
		this.initComponent(getContext());
		Element2 htmlelement = (Element2) document
				.getElementsByTagName2("hsml");
		Element2 bodyelement = (Element2) document
				.getElementsByTagName2("body");
		List<Element2> frames = document.getAllFrames();
		// Calls ready() again on each iframe element before the root is rebound, then restarts the
		// script thread that removeContentViews stopped.
		Iterator<Element2> iterator = frames.iterator();
		while (iterator.hasNext()) {
			Element2 el = iterator.next();
			el.ready();
		}
		contentView.bindElement(htmlelement);
		contentView.addView(bodyelement.getView());
		document.scriptExecutor.scriptExecutorThread.start();
		// The marker is logged only when AppConfig.logEnabled is set.
		if (AppConfig.logEnabled) {
			Log.e("loadview", "----------------loadview-----------------");
		}
	}

	/**
	 * 自定义dom元素创建view获
	 * 
	 * @param element
	 * @param index
	 *            插入位置，9999表示追加到末尾
	 */
	public void initDocumentView(Element2 element, int index) {
		// 判断标签类型，创建相应的UI
		if (element.nodeType == 1) {
			// Builds the widget for one element added after rendering. The 9999 sentinel appends
			// it; any other index inserts it at that position, for example 0 places it first.
			// There is no parent-view check here, a form becomes a Box rather than a Form, and
			// body is not recorded. Tags with no branch here, such as desktop or HCECardSliding,
			// get no view.
			String tagName = element.getTagName();
			if ("option".equals(tagName)) {
				// option节点不创建视图
			} else if ("label".equals(tagName)) {
				Label label = new Label(context, hander);
				label.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(label);
				} else {
					p.addComponent(label, index);
				}

			} else if ("input".equals(tagName)) {
				String type = element.getAttribute("type");
				if (type != null && "password".equals(type)) {
					MyPasswordInput ui = new MyPasswordInput(context, hander);
					ui.bindElement(element);
					ContainerComponent p = (ContainerComponent) element
							.getParentElement().getView();
					if (index == 9999) {
						p.addComponent(ui);
					} else {
						p.addComponent(ui, index);
					}

				} else {
					Input ui = new Input(context, hander);
					ui.bindElement(element);
					ContainerComponent p = (ContainerComponent) element
							.getParentElement().getView();
					if (index == 9999) {
						p.addComponent(ui);
					} else {
						p.addComponent(ui, index);
					}

				}
			} else if ("button".equals(tagName)) {
				Button b = new Button(context, hander);
				b.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(b);
				} else {
					p.addComponent(b, index);
				}
			} else if ("div".equals(tagName)) {
				VScrollContainer d = new VScrollContainer(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("span".equals(tagName)) {
				HScrollContainer d = new HScrollContainer(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("group".equals(tagName)) {
				Group d = new Group(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("select".equals(tagName)) {
				Select d = new Select(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("hidden".equals(tagName)) {
				Hidden d = new Hidden(context);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("script".equals(tagName)) {
				Script d = new Script(context);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("number".equals(tagName)) {
				Number d = new Number(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("switch".equals(tagName)) {
				Switch d = new Switch(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("date".equals(tagName)) {
				DateInput d = new DateInput(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("password".equals(tagName)) {
				Password d = new Password(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("hsml".equals(tagName)) {
				contentView.bindElement(element);
				// Rebinding the root fades the whole panel in from 60 percent opacity to full over
				// 400 ms.
				AlphaAnimation a = new AlphaAnimation(0.6f, 1.0f);
				a.setDuration(400);
				this.setAnimation(a);
				a.start();
			} else if ("body".equals(tagName)) {
				VContainer body = new VContainer(context, hander);
				body.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(body);
				} else {
					p.addComponent(body, index);
				}
			} else if ("text".equals(tagName)) {
				UText d = new UText(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("webview".equals(tagName)) {
				UiWebView d = new UiWebView(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("include".equals(tagName)) {
				Include d = new Include(context);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("popmenu".equals(tagName)) {
				Popmenu d = new Popmenu(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("segment".equals(tagName)) {
				Segment d = new Segment(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("img".equals(tagName)) {
				Image d = new Image(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("iframe".equals(tagName)) {
				HSMLPanel d = new HSMLPanel(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}
				element.ready();
			} else if ("form".equals(tagName)) {
				// In this path a form becomes a plain Box, while renderDocument builds a Form for
				// the same tag.
				Box d = new Box(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("amount".equals(tagName)) {
				Amount d = new Amount(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("xselect".equals(tagName)) {
				XSelect d = new XSelect(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("slider".equals(tagName)) {
				Slider d = new Slider(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("paging".equals(tagName)) {
				Paging d = new Paging(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("td".equals(tagName)) {
				Td d = new Td(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("maplonglat".equals(tagName)) {
				Maplonglat d = new Maplonglat(context);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("location".equals(tagName)) {
				Locations d = new Locations(context);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("chart".equals(tagName)) {
				Pie d = new Pie(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("quicklogin".equals(tagName)) {
				QuickLogin d = new QuickLogin(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("table".equals(tagName)) {
				Table d = new Table(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("mapview".equals(tagName)) {
				MapView d = new MapView(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("textarea".equals(tagName)) {
				TextArea d = new TextArea(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("tr".equals(tagName)) {
				Tr d = new Tr(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("richtext".equals(tagName)) {
				Text d = new Text(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}

			} else if ("scrollmenu".equals(tagName)) {
				Announcement d = new Announcement(context, hander);
				d.bindElement(element);
				ContainerComponent p = (ContainerComponent) element
						.getParentElement().getView();
				if (index == 9999) {
					p.addComponent(d);
				} else {
					p.addComponent(d, index);
				}
			} else if ("embed".equals(tagName)) {
				// 嵌入式组件构建
				String key = element.getAttribute("classid");
				// Same rule as in renderDocument: a null classid or a null result from the loader
				// leaves the element without a view.
				if (key!=null) {
					EmbedComponent d = embedManager.create(key,hander);
					if (d != null) {
						d.bindElement(element);
						ContainerComponent p = (ContainerComponent) element
								.getParentElement().getView();
						if (index == 9999) {
							p.addComponent(d);
						} else {
							p.addComponent(d, index);
						}
					}
				}
			}
		}
	}

	/**
	 * Places children the way a FrameLayout does, by gravity and margins, with one exception: a
	 * contentView that has been slid sideways keeps its current position.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int count = getChildCount();
		int parentLeft = getPaddingLeft();
		int parentTop = getPaddingTop();
		// parentRight and parentBottom are measured from this panel's own origin, so they are
		// width and height minus padding.
		int parentBottom = bottom - getPaddingBottom() - top;
		int parentRight = right - getPaddingRight() - left;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int ptop = child.getTop();
				final int pleft = child.getLeft();
				final int w = child.getMeasuredWidth();
				final int h = child.getMeasuredHeight();

				// 已平移的contentView保持当前位置
				if (child == contentView && pleft != 0) {
					child.layout(pleft, ptop, pleft + w, ptop + h);
					continue;
				}

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
						.getLayoutParams();
				final int width = child.getMeasuredWidth();
				final int height = child.getMeasuredHeight();
				int childLeft;
				int childTop;
				int gravity = lp.gravity;
				// A gravity of -1 means none was set on the layout params, and it is treated as
				// top-left.
				if (gravity == -1) {
					gravity = Gravity.TOP | Gravity.LEFT;
				}
				final int verticalGravity = gravity
						& Gravity.VERTICAL_GRAVITY_MASK;

				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					// Example: width 1080 without padding and a child 280 wide gives (1080 - 0 -
					// 280) / 2 + 0 = 400, then shifted by leftMargin minus rightMargin.
					childLeft = (parentRight - parentLeft - width) / 2
							+ parentLeft + lp.leftMargin - lp.rightMargin;
					break;
				case Gravity.RIGHT:
					childLeft = parentRight - width - lp.rightMargin;
					break;
				case Gravity.LEFT:
				default:
					childLeft = parentLeft + lp.leftMargin;
				}

				switch (verticalGravity) {
				case Gravity.CENTER_VERTICAL:
					childTop = (parentBottom - parentTop - height) / 2
							+ parentTop + lp.topMargin - lp.bottomMargin;
					break;
				case Gravity.BOTTOM:
					// Example: height 1920 without padding, a child 200 tall and bottomMargin 20
					// give a top of 1920 - 200 - 20 = 1700.
					childTop = parentBottom - height - lp.bottomMargin;
					break;
				case Gravity.TOP:
				default:
					childTop = parentTop + lp.topMargin;
				}
				child.layout(childLeft, childTop, childLeft + width, childTop
						+ height);
			}
		}
	}

	/**
	 * 加载缓存页面
	 * 
	 * @param key
	 * @return
	 */
	public Document popCache(String key) {
		// Returns null for an unknown key. The entry stays in the map after it is read.
		return (Document) this.domCache.get(key);
	}

	/**
	 * 缓存页面
	 * 
	 * @param doc
	 */
	public void saveCache(Document doc) {
		// Requires a non-null root element. Only roots marked cache="true" with a non-null id are
		// stored, and an existing entry under the same id is replaced.
		HtmlDocument document = (HtmlDocument) doc;
		if (Boolean.parseBoolean(document.documentElement
				.getAttribute("cache"))) {
			String id = document.documentElement.getAttribute("id");
			if (id != null) {
				if (domCache.containsKey(id)) {
					domCache.remove(id);
				}
				domCache.put(id, doc);
			}
		}
	}

	/**
	 * 缓存页面
	 * 
	 * @param key
	 * @param doc
	 */
	public void saveCache(String key, Document doc) {
		// A null or empty key is ignored. Otherwise any earlier document under the key is
		// replaced.
		if (key != null && key.length() > 0) {
			if (domCache.containsKey(key)) {
				domCache.remove(key);
			}
			domCache.put(key, doc);
		}
	}

	/**
	 * Slides contentView left by distance over 400 ms to uncover the right menu. Follow-up work is
	 * left to SlideRightAnimationListener.
	 */
	public void comeinFromRight() {
		// 向左平移
		if(execute)
		{
			execute = false;
			TranslateAnimation ta2 = new TranslateAnimation(0, -distance, 0, 0);
			ta2.setDuration(400);
			ta2.setFillEnabled(true);
			ta2.setAnimationListener(new SlideRightAnimationListener(this));
			contentView.startAnimation(ta2); 
		}
	}

	public void gooutFromRight() {
		if(execute)
		{
			execute = false;
			// The exit overlay is removed and contentView is laid back at left 0 first. It is then
			// animated from -distance to 0 over 360 ms, so it appears to slide back from where it
			// was.
			contentView.removeView(rightcontroll);
			contentView.layout(0, contentView.getTop(), //
					contentView.getMeasuredWidth(), contentView.getBottom());

			TranslateAnimation showleft = new TranslateAnimation(-distance, 0, 0, 0);
			showleft.setDuration(360);
			showleft.setAnimationListener(new RightMenuHideListener(this));
			contentView.startAnimation(showleft);
		}

	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Only the release of the back key triggers updateComponent. This runs before the input
		// method sees the event, and the event is then passed on unchanged.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {// 抬起返回键时先更新组件
          this.updateComponent();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Mirror of comeinFromRight: slides contentView right by distance over 400 ms to uncover the
	 * left menu.
	 */
	public void comeinFromLeft() {
		if(execute)
		{
			execute = false;
			TranslateAnimation ta2 = new TranslateAnimation(0, distance, 0, 0);
			ta2.setDuration(400);
			ta2.setFillEnabled(true);
			ta2.setAnimationListener(new SlideLeftAnimationListener(this));
			contentView.startAnimation(ta2);
			
		}
	}

	public void gooutFromLeft() {
		if(execute)
		{
			execute = false;
			// Same sequence as gooutFromRight for the left side: remove the overlay, reset left to
			// 0, then animate from +distance back to 0 over 360 ms.
			contentView.removeView(leftcontroll);
			contentView.layout(0, contentView.getTop(), //
					contentView.getMeasuredWidth(), contentView.getBottom());

			TranslateAnimation showright = new TranslateAnimation(distance, 0, 0, 0);
			showright.setDuration(360);
			showright.setAnimationListener(new LeftMenuHideListener(this));
			contentView.startAnimation(showright);
			
		}
	}

	/**
	 * 获取body节点元素
	 * 
	 * @return
	 */
	public Element2 getBodyElement() {
		return bodyElement;
	}

	public void showAllFunctionList() {
		// The dialog receives the left menu's bottom list together with both function lists, so
		// edits made in it act on the same list objects this panel holds.
		SelectFunctionDialog dia = new SelectFunctionDialog(this.context, lvnoChild, allFunctions, selectedFunctions);
		dia.setOnKeyListener(new DialogKeyListener(this,dia));
		// Sets the global landscape flag in AppConfig just before showing the dialog.
		// DialogKeyListener receives both this panel and the dialog.
		AppConfig.landscape=true;
		dia.show();
	}

}
