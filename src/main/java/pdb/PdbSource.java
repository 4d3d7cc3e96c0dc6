/*
 * Contract for PDB readers: open() must run before getMetaInfo() or parse(), which both rely on
 * what it read.
 */
package pdb;

import booktxt.ParseCallback;

/**
 * A PDB book: open() reads the headers, after which getMetaInfo() is filled in and parse() streams
 * the text to the callback.
 */
public interface PdbSource
{
    void open() throws Exception;
    
    PdbMetaInfo getMetaInfo();
    
    void parse(ParseCallback callback) throws Exception;
}
