/*
 * Builds a tree of chart data in which each node holds a string-keyed attribute map, a parent
 * link, an ordered child list and change and init flags. The add, replace and setChildNodes
 * methods point each child's parent link back at this node, so lookups can walk up through
 * getAttributeFromParent and down through getAttributeFromChild. Copies are either shallow,
 * sharing child objects, or deep, rebuilding the subtree. getInfoArray walks the tree in preorder
 * and has AxChartJsonParser turn matching nodes back into maps.
 */
package com.quarinex.axis.chartsolution.jsonparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AxChartNode {
    /**
     * Values may be any object; nested HashMap and ArrayList values are expanded recursively by
     * the logging helpers.
     */
    HashMap<String, Object> m_hashAttri;

    /**
     * Null for a root; the remove and clear methods leave a detached child's link still pointing
     * here.
     */
    AxChartNode m_nodeParent;
    ArrayList<AxChartNode> m_arrNodeList;

    private boolean m_bChange = false;
    private boolean m_bInit = true;

    public AxChartNode() {
        m_hashAttri = new HashMap<>();
        m_nodeParent = null;
        m_arrNodeList = new ArrayList<>();

        m_bChange = false;
        m_bInit = true;
    }

    /**
     * Shallow copy: the attribute map is new but shares values, and the child list is new but
     * holds the same child objects, whose parent links still point at the original. The parent is
     * copied recursively up to the root, and that parent copy lists the original node, not this
     * copy, among its children.
     */
    public AxChartNode(AxChartNode copyNode) {
        m_hashAttri = new HashMap<>(copyNode.getAttributes());

        m_nodeParent = null;
        if (copyNode.getParentNode() != null) {
            this.setParentNode(new AxChartNode(copyNode.getParentNode()));
        }

        m_arrNodeList = new ArrayList<>(copyNode.getChildNodes());

        m_bChange = copyNode.isChange();
        m_bInit = copyNode.isInit();
    }

    /**
     * With bDeep true every descendant is rebuilt and re-parented to its copy, giving an
     * independent subtree with a null parent; with bDeep false the copy has no children. Attribute
     * values are shared either way.
     */
    public AxChartNode(AxChartNode copyNode, boolean bDeep) {
        m_hashAttri = new HashMap<>(copyNode.getAttributes());

        m_nodeParent = null;

        m_arrNodeList = new ArrayList<>();
        if (bDeep) {
            for (int i = 0; i < copyNode.getChildCount(); i++) {
                AxChartNode newNode = new AxChartNode(copyNode.getChildNode(i), true);
                m_arrNodeList.add(newNode);
                newNode.setParentNode(this);
            }
        }

        m_bChange = copyNode.isChange();
        m_bInit = copyNode.isInit();
    }

    public HashMap<String, Object> getAttributes() {
        return m_hashAttri;
    }

    /**
     * Adopts the caller's map rather than copying it, so changes through either reference are seen
     * by both.
     */
    public void setAttributes(HashMap<String, Object> hashAttri) {
        m_hashAttri = null;

        m_hashAttri = hashAttri;
    }

    public Object getAttribute(String strKey) {
        return m_hashAttri.get(strKey);
    }

    /**
     * Returns the first non-null value found walking up, so the nearest ancestor wins; this node's
     * own attributes are not checked, and a root returns null.
     */
    public Object getAttributeFromParent(String strKey) {
        if (m_nodeParent == null) {
            return null;
        }
        else {
            if (m_nodeParent.getAttribute(strKey) == null) {
                return m_nodeParent.getAttributeFromParent(strKey);
            }
            else {
                return m_nodeParent.getAttribute(strKey);
            }
        }
    }

    /**
     * Checks every direct child before recursing into each child in order, so a direct child beats
     * any grandchild, but deeper down child 0's whole subtree comes before child 1's descendants.
     * Example: key only at child 0's great-grandchild and at child 1's grandchild returns child
     * 0's value.
     */
    public Object getAttributeFromChild(String strKey) {
        if (m_arrNodeList.size() == 0) {
            return null;
        }
        else {
            for (int i = 0; i < m_arrNodeList.size(); i++) {
                if (m_arrNodeList.get(i).getAttribute(strKey) != null) {
                    return m_arrNodeList.get(i).getAttribute(strKey);
                }
            }

            for (int i = 0; i < m_arrNodeList.size(); i++) {
                if (m_arrNodeList.get(i).getAttributeFromChild(strKey) != null) {
                    return m_arrNodeList.get(i).getAttributeFromChild(strKey);
                }
            }

            return null;
        }
    }

    /**
     * Keys from hashAttri overwrite matching keys; other existing keys are kept.
     */
    public void putAttributes(HashMap<String, Object> hashAttri) {
        Set<String> setKey = hashAttri.keySet();
        Iterator<String> iterKey = setKey.iterator();
        while (iterKey.hasNext()) {
            String strKey = iterKey.next();
            m_hashAttri.put(strKey, hashAttri.get(strKey));
        }
    }

    public void putAttributewithData(String strID, Object objData) {
        m_hashAttri.put(strID, objData);
    }

    /**
     * Overwrites the flag regardless of its previous value, so passing false clears it.
     */
    public void putAttributewithDatawithChange(String strID, Object objData, boolean bChange) {
        m_hashAttri.put(strID, objData);
        m_bChange = bChange;
    }

    public boolean isChange() {
        return m_bChange;
    }

    public void setChange(boolean bChange) {
        m_bChange = bChange;
    }

    public boolean isInit() {
        return m_bInit;
    }

    public void setInit(boolean bInit) {
        m_bInit = bInit;
    }

    /**
     * Works on nodeRoot, not this node, setting the flag on it and every descendant.
     */
    public void setInitAllwithInit(AxChartNode nodeRoot, boolean bInit) {
        nodeRoot.setInit(bInit);

        if (!nodeRoot.hasChildNodes()) {
            return;
        }
        else {
            for (int i = 0; i < nodeRoot.getChildCount(); i++) {
                nodeRoot.getChildNode(i).setInit(bInit);
                setInitAllwithInit(nodeRoot.getChildNode(i), bInit);
            }
        }
    }

    public int getChildCount() {
        return m_arrNodeList.size();
    }

    public ArrayList<AxChartNode> getChildNodes() {
        return m_arrNodeList;
    }

    /**
     * Adopts arrNode and re-parents its entries, but the old list is emptied first, so passing the
     * list from getChildNodes leaves no children. Dropped children keep their link to this node.
     */
    public void setChildNodes(ArrayList<AxChartNode> arrNode) {
        m_arrNodeList.clear();
        m_arrNodeList = arrNode;

        for (int i = 0; i < m_arrNodeList.size(); i++) {
            m_arrNodeList.get(i).setParentNode(this);
        }
    }

    /**
     * Entries are deep-copied, so nodes in arrNode keep their own parents.
     */
    public void setChildNodeswithDeepCopy(ArrayList<AxChartNode> arrNode) {
        m_arrNodeList.clear();

        for (int i = 0; i < arrNode.size(); i++) {
            AxChartNode newNode = new AxChartNode(arrNode.get(i), true);
            m_arrNodeList.add(newNode);
            newNode.setParentNode(this);
        }
    }

    public boolean hasChildNodes() {
        if (m_arrNodeList.size() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public AxChartNode getParentNode() {
        return m_nodeParent;
    }

    public void setParentNode(AxChartNode nodeParent) {
        m_nodeParent = nodeParent;
    }

    /**
     * Null is ignored; the child is not removed from any earlier parent's list.
     */
    public void addChildNode(AxChartNode nodeChild) {
        if (nodeChild != null) {
            m_arrNodeList.add(nodeChild);
            nodeChild.setParentNode(this);
        }
    }

    public void addChildNodewithIndex(AxChartNode nodeChild, int nIndex) {
        if (nodeChild != null) {
            m_arrNodeList.add(nIndex, nodeChild);
            nodeChild.setParentNode(this);
        }
    }

    public void clearChildNode() {
        m_arrNodeList.clear();
    }

    public void removeChildNodeAtIndex(int nIndex) {
        m_arrNodeList.remove(nIndex);
    }

    /**
     * Removes only the first occurrence, matched by reference since no equals is defined here; the
     * removed node keeps its parent link.
     */
    public void removeChildNode(AxChartNode nodeChild) {
        m_arrNodeList.remove(nodeChild);
    }

    /**
     * nIndex must be below the child count or ArrayList throws; the replaced node keeps its parent
     * link.
     */
    public void replaceChildNodewithIndex(AxChartNode nodeChild, int nIndex) {
        m_arrNodeList.set(nIndex, nodeChild);
        nodeChild.setParentNode(this);
    }

    /**
     * Null for an index at or past the end, or when there are no children; a negative index on a
     * non-empty list throws from ArrayList.
     */
    public AxChartNode getChildNode(int nIndex) {
        if (m_arrNodeList.size() > 0
                && nIndex < m_arrNodeList.size()) {
            return m_arrNodeList.get(nIndex);
        }
        else {
            return null;
        }
    }

    public AxChartNode getLastChildNode() {
        if (m_arrNodeList.size() > 0) {
            return m_arrNodeList.get(m_arrNodeList.size() - 1);
        }
        else {
            return null;
        }
    }

    public AxChartNode getFirstChildNode() {
        if (m_arrNodeList.size() > 0) {
            return m_arrNodeList.get(0);
        }
        else {
            return null;
        }
    }

    public void showAttributes(String strTag) {
        showLogwithHash(strTag, m_hashAttri);
    }

    /**
     * Logs only a marker per child index, not the children's contents.
     */
    public void showChildNodes(String strTag) {
        Log.d(strTag, "-----------childnode start-----------");
        for (int i = 0; i < m_arrNodeList.size(); i++) {
            Log.d(strTag, "-----------childnode [" + i + "]-----------");
        }
        Log.d(strTag, "------------childnode end------------");
    }

    public void showAll(String strTag) {
        showAttributes(strTag);
        showLogwithNodeList(strTag, m_arrNodeList);
    }

    public void showLogwithNodeList(String strTag, ArrayList<AxChartNode> arrCNode) {
        for (int i = 0; i < arrCNode.size(); i++) {
            arrCNode.get(i).showAttributes(strTag);

            if (arrCNode.get(i).hasChildNodes()) {
                showLogwithNodeList(strTag, arrCNode.get(i).getChildNodes());
            }
        }
    }

    /**
     * Nested maps and lists get their own start/end blocks without the key that held them.
     */
    private void showLogwithHash(String strTag, HashMap<String, Object> hashObj) {
        Set<String> setKey = hashObj.keySet();
        Iterator<String> iterKey = setKey.iterator();
        String strKey, strLog;

        Log.d(strTag, "---------------hash start---------------");
        while (iterKey.hasNext()) {
            strKey = iterKey.next();

            if (hashObj.get(strKey) instanceof HashMap) {
                showLogwithHash(strTag, (HashMap<String, Object>)hashObj.get(strKey));
            }
            else if (hashObj.get(strKey) instanceof ArrayList) {
                showLogwithArray(strTag, (ArrayList<Object>)hashObj.get(strKey));
            }
            else {
                strLog = "strKey:" + strKey + ", data:" + hashObj.get(strKey);
                Log.d(strTag, strLog);
            }
        }

        Log.d(strTag, "----------------hash end----------------");
    }

    private void showLogwithArray(String strTag, ArrayList<Object> arrObj) {
        Log.d(strTag, "---------------array start---------------");

        for (int i = 0; i < arrObj.size(); i++) {
            if (arrObj.get(i) instanceof HashMap) {
                showLogwithHash(strTag, (HashMap<String, Object>)arrObj.get(i));
            }
            else if (arrObj.get(i) instanceof ArrayList) {
                showLogwithArray(strTag, (ArrayList<Object>)arrObj.get(i));
            }
            else {
                String strLog = "index:" + i + ", data:" + arrObj.get(i);
                Log.d(strTag, strLog);
            }
        }

        Log.d(strTag, "----------------array end----------------");
    }

    /**
     * Preorder from nodeRoot, so parents precede children in arrRoot. engine_object_kind is read
     * as a Number and truncated: a Double 3.0 matches nType 3; a non-Number throws
     * ClassCastException.
     */
    public void accumulateInfo(AxChartNode nodeRoot, ArrayList<Object> arrRoot, int nType) {
        if (nodeRoot.getAttribute("engine_object_kind") != null) {
            int nChangeType = ((Number)nodeRoot.getAttribute("engine_object_kind")).intValue();
            if (nChangeType == nType) {
                arrRoot.add(AxChartJsonParser.getInstance().convertChartNodeToHash(nodeRoot));
            }
        }

        for (int i = 0; i < nodeRoot.getChildCount(); i++) {
            accumulateInfo(nodeRoot.getChildNode(i), arrRoot, nType);
        }
    }

    /**
     * A fresh list each call, empty when no node matches.
     */
    public ArrayList<Object> getInfoArray(int nType) {
        ArrayList<Object> arrRet = new ArrayList<>();
        accumulateInfo(this, arrRet, nType);

        return arrRet;
    }

}
