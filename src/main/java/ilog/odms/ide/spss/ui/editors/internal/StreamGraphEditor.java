/*
 * Eclipse editor that opens an SPSS stream file and shows it as a graph of nodes and links.
 * getStream loads the stream lazily through a local session, SpssModelBuilder turns it into
 * SpssGraphNode objects, and a Zest viewer shows them, stacked over an error label that replaces
 * it on failure. A second path, drawn with Draw2d and laid out with JViews, sits behind the
 * _useJViews flag, which is fixed to false. The session and stream opened by getStream are reused
 * by the context-menu run actions and by doSave, and are closed when the part-closed event names
 * this editor. Node selection is forwarded to the Properties view.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import com.spss.clementine.component.Node;
import com.spss.clementine.component.Stream;
import com.spss.clementine.component.node.TableNode;
import com.spss.psapi.core.OwnerException;
import com.spss.psapi.session.Session;
import com.spss.psapi.task.ExecutionHandle;
import com.spss.psapi.task.Task;
import com.spss.psapi.task.TaskFactory;
import com.spss.psapi.transform.TerminalProcessor;

import ilog.odms.ide.spss.ui.IloDebugOptions;
import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssImages;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.spss.ui.processors.SpssGenerateOPLBuildResultProcessor;
import ilog.odms.ide.spss.ui.processors.SpssTableBuildResultProcessor;
import ilog.odms.ide.spss.ui.util.SpssGraphNode;
import ilog.odms.ide.spss.ui.util.StreamHelper;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.zest.core.viewers.AbstractZoomableViewer;
import org.eclipse.zest.core.viewers.IZoomableWorkbenchPart;
import org.eclipse.zest.core.widgets.GraphConnection;
import org.eclipse.zest.layouts.LayoutAlgorithm;

/** SPSS stream graph editor. 
 */
public class StreamGraphEditor extends EditorPart implements IPartListener,
                                                             IZoomableWorkbenchPart{

  /**
   * Changed only through setDirty; doSave clears it after a successful save.
   */
  private boolean _dirty = false;
  private SpssGraphViewer _graphViewer;
  /**
   * Created by getStream and shared with the run actions and doSave; it stays null until a stream
   * load has begun.
   */
  private Session _session;
  private Stream _stream;

  public StreamGraphEditor() {
    super();
  }
    
  @Override
  public void init(IEditorSite site, IEditorInput input)
    throws PartInitException {
    setSite(site);
    setInput(input);
    // The input must be an IFileEditorInput, or this cast throws.
    setPartName(((IFileEditorInput)input).getName());

    IPartService service = getSite().getService(IPartService.class);
    // The listener hears about every part in the window, which is how partClosed learns that this
    // editor has closed and releases its stream and session.
    service.addPartListener(this);
  }
    
  public void saveState(IMemento memento){
  }

  public void createPartControlDraw2d(final Composite parent){
    // Draw 2d Version of editor part control
    parent.setLayout(new FillLayout());

    // Create the canvas
    FigureCanvas canvas = new FigureCanvas(parent, SWT.BORDER);

    Figure topFigure = new Panel();
    topFigure.setLayoutManager(new XYLayout());
    canvas.setContents(topFigure);
    topFigure.setBackgroundColor(ColorConstants.white);
            
    // Initialize JViews Graph
    // -----------------------
    IlvGrapher grapher = new IlvGrapher();
    IlvHierarchicalLayout hlayout = new IlvHierarchicalLayout();
    hlayout.setFlowDirection(2);
    hlayout.setConnectorStyle(2);
    
    // Load the model to map JViews nodes and links
    // --------------------------------------------
    SpssModelBuilder model = new SpssModelBuilder(this, getStream());
    // Building the model may load the stream through getStream first.
    List<SpssGraphNode> nodes = model.getNodes();
    List<IlvGraphic> viewsNodes = new ArrayList<IlvGraphic>();
    
    // Create nodes
    // ------------
    for(SpssGraphNode node : nodes) {
      // Each node gets a 90 by 85 box for the layout, but only its resulting position is used
      // later, because the Draw2d figures are added with -1 width and height, which XYLayout
      // treats as the figure's preferred size.
      IlvRectangle rectangle = new IlvRectangle(new IlvRect(0,0,90,85));
      // This property links each JViews rectangle back to its model node; findGraphicByNode and
      // the translation loop below both read it.
      rectangle.setProperty("node", node); //$NON-NLS-1$
      grapher.addNode(rectangle, false);
      viewsNodes.add(rectangle);
    }
    
    List<IlvPolylineLinkImage> viewsLinks = new ArrayList<IlvPolylineLinkImage>();

    // Create links
    // ------------
    for(SpssGraphNode node : nodes) {
      // Each lookup scans the whole node list, so building the links takes roughly as many scans
      // as there are nodes and links combined.
      IlvGraphic from = findGraphicByNode(viewsNodes, node);
      for(SpssGraphNode toNode: node.getConnectedTo()) {
        IlvGraphic to = findGraphicByNode(viewsNodes, toNode);
        // A directed link from the source graphic to the target graphic, created without initial
        // bend points, so the layout decides its route.
        IlvPolylineLinkImage link = new IlvPolylineLinkImage(from, to, true, null);
        // The dotted flag is stored on the link so the Draw2d pass can style it without going back
        // to the model.
        link.setProperty("dotted", node.isDotted(toNode) ? Boolean.TRUE : Boolean.FALSE); //$NON-NLS-1$
        grapher.addLink(link, false);
        viewsLinks.add(link);
      }
    }
          
    // Start layout
    // ------------
    hlayout.attach(grapher);  
    try{
      // If the layout fails, the error is only printed, and the figures are still placed wherever
      // the graphics currently lie.
      hlayout.performLayout(false, false);
    }
    catch(IlvGraphLayoutException e){
      System.err.println(e.toString());
    }

    // Translate JViews graph result in Draw2d figures
    // -----------------------------------------------
    for(IlvGraphic graphic : viewsNodes) {
      IlvRect rect = graphic.boundingBox();
      SpssGraphNode node = (SpssGraphNode)graphic.getProperty("node"); //$NON-NLS-1$

      SpssFigure figure = 
        new SpssFigure(node.getName(),
                       node.getType(),
                       node.hasError());
      
      // Bounds are floored to ints; only the top-left corner is taken from the layout.
      topFigure.add(figure, 
                    new Rectangle(rect.xFloor(), rect.yFloor(), -1, -1));
    }
    
    for(IlvPolylineLinkImage link : viewsLinks) {
      int pointsNum = link.getPointsCardinal();
      // Points are flattened into x,y pairs: a link with 3 points becomes 6 ints,
      // x0,y0,x1,y1,x2,y2.
      int[] points = new int[pointsNum*2];
      for(int idx=0;idx<pointsNum;idx++) {
        IlvPoint pos = link.getPointAt(idx, null);
        points[idx*2]= pos.xFloor();
        points[idx*2+1] = pos.yFloor();
      }
      
      PolylineConnection figure = new PolylineConnection();
      figure.setPoints(new PointList(points));

      boolean dotted = ((Boolean)link.getProperty("dotted")).booleanValue(); //$NON-NLS-1$
      // Dotted links are drawn dashed at 2 pixels with no arrowhead; other links are 3 pixels with
      // a filled arrow at the target.
      if(dotted) {
        figure.setLineStyle(SWT.LINE_DASH);
        figure.setLineWidth(2);
      }
      else {
        PolylineDecoration decoration = new PolylineDecoration();
        decoration.setAntialias(SWT.ON);
        decoration.setFill(true);
        decoration.setLineWidth(3);
        figure.setTargetDecoration(decoration);
        figure.setLineWidth(3);
      }
      figure.setAntialias(SWT.ON);
      
      topFigure.add(figure);
    }
  }
  
  private IlvGraphic findGraphicByNode(List<IlvGraphic> viewsNodes,
                                       SpssGraphNode node){
    // Nodes are matched by identity rather than equals; null is returned when the node has no
    // graphic.
    for(IlvGraphic graphic: viewsNodes){
      SpssGraphNode gnode = (SpssGraphNode)graphic.getProperty("node"); //$NON-NLS-1$
      if(gnode == node) {
        return graphic;
      }
    }
    return null;
  }
  
  private Stream getStream(){
    // The stream is loaded once and cached; if loading throws, the exception is printed, null is
    // returned, and a later call tries again.
    if(_stream == null) {
      try{
        // Requires a FileEditorInput; any other input lands in the catch below.
        FileEditorInput fileEditorInput = (FileEditorInput)getEditorInput();
        
        // Create and run the task
        _session = StreamHelper.createLocalSession();
        TaskFactory taskFactory = _session.getTaskFactory();
        InputStream contents = fileEditorInput.getFile().getContents();
        Task task = 
          taskFactory.createOpenStreamTask(contents);
        ExecutionHandle handle = 
          StreamHelper.runTask(_session, task, null); //No progress monitor
        contents.close();
        
        // Get the stream from the task result
        _stream = (Stream) handle.getResult();
      }
      catch(Exception ee){
        System.err.println(ee);
      }
    }
    return _stream;
  }                
  
  /**
   * Always false, so createPartControl always takes the Zest path.
   */
  private final Boolean _useJViews = false;  
  /**
   * _parent stacks the graph control and _errorControl; only the stack's top control is visible.
   */
  private Composite _parent; 
  private StackLayout _stackLayout;
  private Label _errorControl;
  
  public void createPartControl(Composite parent) {
    if(_useJViews){
      createPartControlDraw2d(parent);
    }
    else{
      createPartControlZest(parent);
    }
  }

  private Label createInfoForm(Composite parent, IStatus status){
    Label label = new Label(parent, SWT.NONE);    
    // This placeholder text is replaced by showError before the label is brought to the top.
    label.setText("error"); //$NON-NLS-1$
    return label;
  }
  
  /**
   * Needs _errorControl and _stackLayout, which createPartControlZest creates before it can call
   * this.
   */
  private void showError(String error){
    _errorControl.setText(error);
    _stackLayout.topControl = _errorControl;
  }
  
  public void createPartControlZest(Composite parent) {

    _parent = new Composite(parent,SWT.NONE);
    _stackLayout = new StackLayout();
    _parent.setLayout(_stackLayout);
    // The outer parent is filled by _parent, inside which the stack shows one control at a time.
    parent.setLayout( new FillLayout() );


    _graphViewer = new SpssGraphViewer( _parent, SWT.BORDER);

    _graphViewer.getGraphControl().setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

    _errorControl = createInfoForm( _parent, null);
    // The graph is on top by default; showError swaps in the label.
    _stackLayout.topControl = _graphViewer.getControl();
    _parent.layout();

    // Without a valid SPSS installation, no stream is loaded and only the error label is shown.
    if(IloSpssPlugin.isValidSpssInstallation()) {
      _graphViewer.setContentProvider(new SpssModelContentProvider());
      SpssLabelProvider labelProvider = new SpssLabelProvider();
      _graphViewer.setLabelProvider(labelProvider);
      _graphViewer.setNodeStyle(256);      
      SpssModelBuilder model = new SpssModelBuilder(this, getStream());
      // getNodes builds the model here and may load the stream; on failure the viewer still gets
      // an empty list, and the error label goes on top.
      _graphViewer.setInput(model.getNodes());
      if(model.hasError()) {
        showError(model.getError());
      }
  
      // Publishes the viewer's selection to the workbench.
      getSite().setSelectionProvider(_graphViewer);
  
      LayoutAlgorithm layout= new SpssAbsoluteLayoutAlgorithm();
      // A debug option swaps the default absolute layout for a JViews hierarchical layout, wrapped
      // as a Zest algorithm that also receives the label provider.
      if (IloDebugOptions.INTERNALLAYOUT) {
        IlvHierarchicalLayout hlayout = new IlvHierarchicalLayout(); 
        hlayout.setFlowDirection(2);
        hlayout.setGlobalLinkStyle(1);    
        layout = new JViewsLayoutAlgorithm(hlayout, labelProvider);
      }
      _graphViewer.setLayoutAlgorithm(layout, true);
      _graphViewer.applyLayout();
  
      // This runs after the layout, so every connection figure exists; the cast assumes the viewer
      // draws connections as PolylineConnection figures.
      Iterator i = _graphViewer.getGraphControl().getConnections().iterator();
      while (i.hasNext()) {
        GraphConnection next = (GraphConnection) i.next();
        PolylineConnection polyline = (PolylineConnection) next.getConnectionFigure();
        polyline.setAntialias(SWT.ON);
      }
  
      _graphViewer.addSelectionChangedListener(new ISelectionChangedListener() {
        
        public void selectionChanged(SelectionChangedEvent event) {
          ISelection selection = event.getSelection();
          showPropertiesAboutSelection(selection);
        }
  
      });  
      // Reached only on the valid-installation path, so the context menu exists only when a graph
      // is shown.
      makeActions();
      contributeToActionsBars();
      contributeToMenus();
    }
    else{
      showError(SpssMessages.spss_preferences_invalid);
    }
  }
  
  /**
   * Only the first workbench window's active page is searched, because the loop returns on its
   * first pass; null comes back only when there is no window.
   */
  private final static IViewPart findView(final String id) {
    IWorkbenchWindow[]  workbenchs = PlatformUI.getWorkbench().getWorkbenchWindows();
    for(IWorkbenchWindow window:workbenchs){
      return window.getActivePage().findView(id);
    }
    return null;
  }
  
  private final void showPropertiesAboutSelection(final ISelection selection) {
    // The Properties view is handed the selection with this editor as the source part; nothing
    // happens if the view is not open.
    PropertySheet sheet=(PropertySheet)findView(IPageLayout.ID_PROP_SHEET);
    if (sheet!=null) {
      sheet.selectionChanged(this, selection);
    }
  }

  private void makeActions() {
  }

  private void contributeToActionsBars() {

      getEditorSite().getActionBars();

  }

  /*
   * Populate the context menu associated with the stream editor.
   */
  private void contributeToMenus() {
    // Creates and registers a menu manager for the context menu
    IMenuListener menuListener = new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager) {
        // Runs each time the menu opens, so the items always match the current selection.
        ISelection selection = _graphViewer.getSelection();
        Object obj = ((IStructuredSelection)selection).getFirstElement();
        // Only a node selection adds items; an empty selection or any other element leaves the
        // menu empty.
        if (obj != null && obj instanceof SpssGraphNode){
          SpssGraphNode graphnode = (SpssGraphNode) obj;
          Node node = graphnode.getNode();
          boolean benabled = false;
          if (node!=null) {
            Class<?> clazz = node.getClass();
            // Actions are enabled for non-terminal nodes, and for terminal nodes only when they
            // are table nodes; a graph node without an SPSS Node stays disabled.
            benabled = !TerminalProcessor.class.isAssignableFrom(clazz) ||
                       TableNode.class.isAssignableFrom(clazz);
          }
          // Tables processor
          {
            SpssTableBuildResultProcessor tablesProcessor = new SpssTableBuildResultProcessor();
            tablesProcessor.setTitle(getTitle());
            tablesProcessor.setFile(((FileEditorInput) getEditorInput()).getFile());
            // Both actions share the session and stream that getStream loaded for this editor.
            NewSpssRunAction runTables = new NewSpssRunAction(getTitle(),_session, _stream, node, tablesProcessor);
            runTables.setText(NLS.bind(SpssMessages.spss_run_tables, graphnode.getName()));
            runTables.setImageDescriptor(SpssImages.SPSS_RUN);
            runTables.setEnabled(benabled);
            manager.add(runTables);
          }
          // Generate OPL processor
          {
            SpssGenerateOPLBuildResultProcessor generateProcessor = new SpssGenerateOPLBuildResultProcessor();
            generateProcessor.setTitle(getTitle());
            generateProcessor.setFile(((FileEditorInput) getEditorInput()).getFile());
            NewSpssRunAction runGenerateOPL = new NewSpssRunAction(getTitle(),_session, _stream, node, generateProcessor);
            runGenerateOPL.setText(NLS.bind(SpssMessages.spss_run_generate, graphnode.getName()));
            runGenerateOPL.setImageDescriptor(SpssImages.SPSS_RUN);
            runGenerateOPL.setEnabled(benabled);
            manager.add(runGenerateOPL);
          }
        }
      }
    };

    MenuManager menuMgr = new MenuManager("#PopupMenu"){ //$NON-NLS-1$

      // prevent the adding IMenuListeners other than menuListener
      @Override
      public void addMenuListener (IMenuListener listener) {
         if (listener == menuListener) {
            super.addMenuListener (listener);
         }
      }

    };

    // The menu is emptied before menuAboutToShow runs, so items never pile up across openings.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(menuListener);

    // Create the menu
    Menu menu = menuMgr.createContextMenu(_graphViewer.getGraphControl());
    _graphViewer.getGraphControl().setMenu(menu);
    
    // Register menu for extension
    getSite().registerContextMenu(menuMgr,_graphViewer);
  }

  /**
    * @see org.eclipse.ui.IWorkbenchPart#setFocus()
    */
  public void setFocus() {
  }

  /**
   * Help context id that the context provider hands to the help system.
   */
  public static String HELP_CONTEXT = "ilog.odms.ide.spss.help.spss_editor"; //$NON-NLS-1$
  private IContextProvider _contextProvider;
  
  @Override
  @SuppressWarnings("unchecked")
  public Object getAdapter(Class adapter) {
    if (IContextProvider.class.equals(adapter)) {
      // Created on the first request and reused afterwards.
      if (_contextProvider==null) {
       _contextProvider = new IContextProvider() {
          
          public IContext getContext(Object target) {
            return HelpSystem.getContext(HELP_CONTEXT);
          }

          
          public int getContextChangeMask() {
            // A mask of 0 means the help context does not change with selection or target.
            return 0;
          }

          
          public String getSearchExpression(Object target) {
            return null;
          }
              
        };
      }
      return _contextProvider;
    }
    return super.getAdapter(adapter);
  }

  
  /**
   * Writes the stream back to the file's local filesystem location through a save task. The dirty
   * flag is cleared only when runTask returns a handle, and ownership or I/O errors are reported
   * through the plugin.
   */
  public void doSave(IProgressMonitor monitor){
    // Create the task
    TaskFactory taskFactory = _session.getTaskFactory();
    // try-with-resources closes the output file whether the task succeeds or throws.
    try (FileOutputStream out = new FileOutputStream(((FileEditorInput)getEditorInput()).getFile().getLocation().toFile())) {
       Task task = taskFactory.createSaveStreamTask(_stream, out);
       // Run the task
       if (StreamHelper.runTask(_session, task, monitor) != null) {
         setDirty(false);
         firePropertyChange(IEditorPart.PROP_DIRTY);
       }
    } catch (OwnerException | IOException e) {
      IloSpssPlugin.showError(e);
    }
  }
  
  public void doSaveAs() {   
  }
  
  @Override
  public boolean isDirty(){
    return _dirty;
  }

  public void setDirty(boolean dirty){
    _dirty = dirty;
    firePropertyChange(IEditorPart.PROP_DIRTY);
  }
  
  @Override
  public boolean isSaveAsAllowed() {
    // Save As is refused, in line with the empty doSaveAs.
    return false;
  }

  public void partActivated(IWorkbenchPart part) {
  }

  public void partBroughtToTop(IWorkbenchPart part) {
  }

  public void partClosed(IWorkbenchPart part) {
    // Events for other parts are ignored; on this editor's own close, the stream is closed before
    // the session that opened it.
    if(this == part){
     if(_stream != null){
       _stream.close();
     }
    if(_session != null){
      _session.close();
    }
    }
  }

  public void partDeactivated(IWorkbenchPart part) {
  }

  public void partOpened(IWorkbenchPart part) {
  }

  public AbstractZoomableViewer getZoomableViewer() {
    // Null until createPartControlZest has built the viewer.
    return _graphViewer;
  }
}
