/*
 * Rewrites the values of a loaded move plan in place, using a SearchReplaceUtil built from the
 * caller's map. getUpdatedMovePlan stores that util in the sru field and then walks the plan depth
 * first: each movable component, its nested components, its move descriptor, the descriptor's
 * config groups and properties, and every nested property. Only read-write properties with
 * non-empty values are rewritten. The sru field must be set before the walk starts, because
 * getUpdatedValue reads it.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.as.t2p.sdk.model.jaxb.moveplan.ConfigGroup;
import oracle.as.t2p.sdk.model.jaxb.moveplan.ConfigProperty;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovableComponent;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MoveDescriptor;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;
import oracle.as.t2p.sdk.util.T2PMovePlanUtil;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.SearchReplaceUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;

public class MovePlanUpdateHelper {

  private Logger logger = ChghostLog.getLogger(MovePlanUpdateHelper.class.getName(), ChghostResources.class.getName());
  private SearchReplaceUtil sru = null;
  
  public MovePlan getUpdatedMovePlan(String moveplanFile, Map<String, String> map) throws Exception {
    logger.fine("Entering ...");
    MovePlan movePlan = new T2PMovePlanUtil().getMovePlan(moveplanFile);
    // A null plan, a null map or an empty map returns the plan as read, so no util is built and
    // nothing is changed.
    if ((movePlan == null) || (map == null) || (map.isEmpty())) {
      return movePlan;
    }
    // Set on every call, so an instance used more than once keeps the util from its latest call.
    sru = new SearchReplaceUtil(map);
    updateMovePlan(movePlan);
    logger.fine("Exiting.");
    return movePlan;
  }
  
  private void updateMovePlan(MovePlan movePlan) {
    updateMoveableComponent(movePlan.getMovableComponent());
  }
  
  private void updateMoveableComponent(List<MovableComponent> list_mc) {
    if ((list_mc != null) && (list_mc.size() >= 1)) {
      for (MovableComponent mc : list_mc) {
        updateMoveableComponent(mc);
      }
    } else {
      return;
    }
  }
  
  private void updateMoveableComponent(MovableComponent mc) {
    if (mc == null) { return; }
    logger.info("Updating moveplan for MoveableComponent name: " + mc.getComponentName() + " and type : " +
      mc.getComponentType());
    updateMoveDescriptor(mc.getMoveDescriptor());    
    // Recursing here covers components nested at any depth; the list overload ends the descent on
    // a null or empty list.
    updateMoveableComponent(mc.getMovableComponent());    
  }
  
  
  private void updateMoveDescriptor(MoveDescriptor md) {
    if (md == null) { return; }
    updateConfigGroup(md.getConfigGroup());
    updateConfigProperty(md.getConfigProperty());
  
  }
  private void updateConfigGroup(List<ConfigGroup> list_cg) {    
    if ((list_cg != null) && (list_cg.size() >= 1)) {
      for (ConfigGroup cg : list_cg) {
        updateConfigGroup(cg);
      }
    } else {
      return;
    }
  }
  
  private void updateConfigGroup(ConfigGroup cg) {
    updateConfigProperty(cg.getConfigProperty());    
  }
  
  private void updateConfigProperty(List<ConfigProperty> list_cp) {
    if ((list_cp != null) && (list_cp.size() >= 1)) {
      for (ConfigProperty cp : list_cp) {
        updateConfigProperty(cp);
      }
    } else {
      return;
    }
  }
  
  /**
   * The read-write test gates only this property's own value; nested properties are still visited,
   * and each one is tested on its own.
   */
  private void updateConfigProperty(ConfigProperty cp) {
    if (T2PMovePlanUtil.isCPReadWrite(cp)) {
      if (StringUtil.isNotEmpty(cp.getValue())) { // Only if non-empty
        cp.setValue(getUpdatedValue(cp.getValue()));
      }
    }
    updateConfigProperty(cp.getConfigProperty());
  }
  
  private String getUpdatedValue(String value) {
    return sru.getUpdatedValue(value);
  }
  
}
