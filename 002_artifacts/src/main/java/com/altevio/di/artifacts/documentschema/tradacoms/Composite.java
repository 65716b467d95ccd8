/*
 * Represents a node that groups an ordered list of child elements, together with an ID, an
 * optional name, a sequence string and a one-character required flag. Text fields are kept as
 * private char arrays filled from a String or StringBuffer, and getters turn them back into
 * strings, substituting a fixed default when a field was never set. Children are managed through
 * the add, insert and remove methods, or directly through the live list that getElementList
 * returns. clone builds a fresh instance and deep-copies every field and every child, so the copy
 * can be edited without affecting the original.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

import java.util.Vector;

    public class Composite implements Cloneable {

        /* Begin private instance variables and setters and getters */
        private char[] ID;
        /**
         * Copies the characters into a new array, so later edits to the passed buffer do not
         * change this ID; a null argument throws NullPointerException.
         */
        public void setID(StringBuffer id) {
            ID = new char[id.length()];
            id.getChars(0, id.length(), ID, 0);
        }
        public void setID(String id) {
            ID = new char[id.length()];
            id.getChars(0, id.length(), ID, 0);
        }
        public String getID() {
            // "C?" marks a node whose ID was never set, while an ID explicitly set to an empty
            // string reads back as "".
            if (ID == null) return "C?";
            return String.valueOf(ID);
        }

        private char[] name;
        public void setName(StringBuffer n) {
            name = new char[n.length()];
            n.getChars(0, n.length(), name, 0);
        }
        public void setName(String n) {
            name = new char[n.length()];
            n.getChars(0, n.length(), name, 0);
        }
        public String getName() {
            if (name == null) return "";
            return String.valueOf(name);
        }
        
        private char[] seq; //the sequence in relation to its sibling components or elements.
        public void setSeq(StringBuffer s) {
            seq = new char[s.length()];
            s.getChars(0, s.length(), seq, 0);
        }
        public void setSeq(String s) {
            seq = new char[s.length()];
            s.getChars(0, s.length(), seq, 0);
        }
        public String getSeq() {
            if (seq == null) return "";
            return String.valueOf(seq);
        }
        
        /**
         * Holds 'O' until one of the setters replaces it.
         */
        private char required = 'O';
        public void setRequired(StringBuffer req) {
            // Only the first character is kept, so "XY" stores 'X'; an empty argument leaves the
            // current flag unchanged.
            if (req.length() > 0) required = req.charAt(0);
        }
        public void setRequired(String req) {
            if (req.length() > 0) required = req.charAt(0);
        }
        public void  setUsrRequired(char req) {
            required = req;
        }
        public char getRequired() {
            return required;
        }
        /* end setters and getters */
        
        
        private Vector subeleList = new Vector(); 
        public void addElement(Object o) {
            subeleList.add(o);
        }
        /**
         * Vector.remove drops only the first match, and because these node classes inherit equals
         * from Object, matching is by identity.
         */
        public void removeElement(Object o) {
            subeleList.remove(o);
        }
        /**
         * index must lie between 0 and the current size, and later entries shift right by one.
         */
        public void insertElement(int index, Object o) {
            subeleList.add(index, o);
        }
        /**
         * Returns -1 when o is not a child of this node.
         */
        public int getSiblingPos(Object o) {
            return subeleList.indexOf(o);
        }
        /**
         * Returns the internal list itself, so changes the caller makes to it alter this node.
         */
        public Vector getElementList() {
            return subeleList;
        }
        
        public String toString() {
            if (ID == null) return "C?";
            // ID "A1" with name "Addr" gives "A1-Addr", while an empty name gives just "A1".
            if (getName().length() > 0) 
                return String.valueOf(ID) + "-" + String.valueOf(name);
                else return String.valueOf(ID);
        }
        
        public Object clone() {
        	Composite comp = new Composite();
        	
        	if (ID != null) {
        		comp.ID = new char[ID.length];
                System.arraycopy(ID,0,comp.ID,0,ID.length);
        	}
        	if (name != null) {
        		comp.name = new char[name.length];
                System.arraycopy(name,0,comp.name,0,name.length);        		
        	}
           	if (seq != null) {
        		comp.seq = new char[seq.length];
                System.arraycopy(seq,0,comp.seq,0,seq.length);        		
        	}
        	comp.required = required;
        	// Each child is cast to Element, so the list must hold only Element objects at clone
        	// time or a ClassCastException is thrown.
        	for (int i=0; i<subeleList.size(); i++) {
        		Element ele = (Element)subeleList.get(i);
        		comp.subeleList.add(ele.clone());
        	}
        	return comp;
        }
    }
