# Stand-in for Oracle WLST (a host program that is not rebuilt here). It gives only the WLST commands that
# chghost's generated scripts call, over the domain's files: config.xml and the JDBC modules it names.
# Offline directories follow WLST: an element with child elements is a bean, under a directory of its type
# (plural for the collections below) and its <name> (else NO_NAME_0); an element holding text is an attribute.
# Online commands act on the domain of STANDIN_ADMIN_DOMAIN_HOME, the stand-in for the running admin server.
# Usage: wlst.sh script.py [args]
import os
import sys
import zipfile

from java.io import File, StringWriter
from javax.xml.parsers import DocumentBuilderFactory
from javax.xml.transform import TransformerFactory
from javax.xml.transform.dom import DOMSource
from javax.xml.transform.stream import StreamResult

ACRONYMS = {'ssl': 'SSL', 'jdbc': 'JDBC'}
PLURALS = {'server': 'Servers', 'machine': 'Machines', 'unix-machine': 'Machines', 'cluster': 'Clusters',
           'jdbc-system-resource': 'JDBCSystemResources', 'network-access-point': 'NetworkAccessPoints',
           'realm': 'Realms', 'authentication-provider': 'AuthenticationProviders',
           'system-component': 'SystemComponents'}

_state = {'root': None, 'domain': None, 'docs': {}, 'cwd': [], 'template': None, 'options': {}}


class WLSTException(Exception):
    pass


def _camel(tag):
    return ''.join([ACRONYMS.get(p, p[:1].upper() + p[1:]) for p in tag.split('-')])


def _tag(attr):
    out = ''
    for i in range(len(attr)):
        c = attr[i]
        if c.isupper() and i > 0 and not attr[i - 1].isupper():
            out += '-'
        out += c.lower()
    return out


def _local(e):
    return e.getLocalName() or e.getNodeName()


def _elements(e):
    result = []
    n = e.getFirstChild()
    while n is not None:
        if n.getNodeType() == n.ELEMENT_NODE:
            result.append(n)
        n = n.getNextSibling()
    return result


def _beanName(e):
    for c in _elements(e):
        if _local(c) == 'name':
            return c.getTextContent()
    return 'NO_NAME_0'


def _load(path):
    factory = DocumentBuilderFactory.newInstance()
    factory.setNamespaceAware(True)
    doc = factory.newDocumentBuilder().parse(File(path))
    _state['docs'][path] = doc
    return doc.getDocumentElement()


def _descriptor(e):
    for c in _elements(e):
        if _local(c) == 'descriptor-file-name':
            path = os.path.join(_state['domain'], 'config', c.getTextContent().strip())
            if path in _state['docs']:
                return _state['docs'][path].getDocumentElement()
            if os.path.isfile(path):
                return _load(path)
    return None


def _childDirs(e):
    order = []
    dirs = {}
    children = [c for c in _elements(e) if _elements(c)]
    if _local(e) == 'jdbc-system-resource':
        module = _descriptor(e)
        if module is not None:
            order.append('JdbcResource')
            dirs['JdbcResource'] = [(_beanName(module), module)]
    for c in children:
        t = PLURALS.get(_local(c), _camel(_local(c)))
        if t not in dirs:
            order.append(t)
            dirs[t] = []
        dirs[t].append((_beanName(c), c))
    return order, dirs


def _attrs(e):
    result = {}
    for c in _elements(e):
        if not _elements(c):
            name = _camel(_local(c))
            if name not in result:
                result[name] = c
    return result


def _resolve(path):
    segs = [] if path.startswith('/') else list(_state['cwd'])
    for p in path.split('/'):
        if p == '..':
            if segs:
                segs.pop()
        elif p not in ('', '.'):
            segs.append(p)
    return segs


def _node(segs):
    if _state['root'] is None:
        raise WLSTException('No domain or template has been read.')
    e = _state['root']
    i = 0
    while i < len(segs):
        order, dirs = _childDirs(e)
        if segs[i] not in dirs:
            raise WLSTException('No such directory: /' + '/'.join(segs[:i + 1]))
        if i + 1 == len(segs):
            return 'type', dirs[segs[i]]
        match = [b for (n, b) in dirs[segs[i]] if n == segs[i + 1]]
        if not match:
            raise WLSTException('No such directory: /' + '/'.join(segs[:i + 2]))
        e = match[0]
        i += 2
    return 'bean', e


def _bean():
    kind, node = _node(_state['cwd'])
    if kind != 'bean':
        raise WLSTException('/' + '/'.join(_state['cwd']) + ' holds no attributes.')
    return node


def readDomain(domainDir):
    _state['domain'] = domainDir
    _state['docs'] = {}
    _state['cwd'] = []
    _state['root'] = _load(os.path.join(domainDir, 'config', 'config.xml'))


def cd(path):
    segs = _resolve(path)
    _node(segs)
    _state['cwd'] = segs
    return '/' + '/'.join(segs)


def pwd():
    return '/' + '/'.join(_state['cwd'])


def ls(path='.', returnMap='false', returnType='c'):
    kind, node = _node(_resolve(path))
    if kind == 'type':
        names = [n for (n, b) in node] if returnType == 'c' else []
    elif returnType == 'a':
        names = sorted(_attrs(node).keys())
    else:
        names = _childDirs(node)[0]
    if returnMap != 'true':
        print '\n'.join(names)
    return names


def get(attr):
    e = _attrs(_bean()).get(attr)
    if e is None:
        return None
    return e.getTextContent().strip()


def set(attr, value):
    bean = _bean()
    e = _attrs(bean).get(attr)
    if e is None:
        e = bean.getOwnerDocument().createElementNS(bean.getNamespaceURI(), _tag(attr))
        bean.appendChild(e)
    e.setTextContent(str(value))


def updateDomain():
    for path, doc in _state['docs'].items():
        doc.setXmlStandalone(True)
        text = StringWriter()
        TransformerFactory.newInstance().newTransformer().transform(DOMSource(doc), StreamResult(text))
        f = open(path, 'wb')
        f.write(text.toString().replace('?><', '?>\n<', 1).encode('utf-8') + '\n')
        f.close()


def closeDomain():
    _state['root'] = None
    _state['docs'] = {}


def exit(exitcode=0, defaultAnswer=None):
    sys.exit(exitcode)


# online: the admin server stands in as the domain of STANDIN_ADMIN_DOMAIN_HOME; credentials are not checked
def connect(username=None, password=None, url=None, **options):
    home = os.environ.get('STANDIN_ADMIN_DOMAIN_HOME')
    if not home or not os.path.isfile(os.path.join(home, 'config', 'config.xml')):
        raise WLSTException('Unable to connect to the admin server at ' + str(url))
    print 'Connected to the admin server at ' + str(url)
    readDomain(home)


def edit():
    pass


def startEdit():
    pass


def save():
    updateDomain()


def activate():
    pass


def disconnect():
    closeDomain()


def writeTemplate(templatePath):
    if _state['domain'] is None:
        raise WLSTException('Not connected.')
    template = zipfile.ZipFile(templatePath, 'w')
    for base, dirs, files in os.walk(_state['domain']):
        for f in files:
            path = os.path.join(base, f)
            template.write(path, os.path.relpath(path, _state['domain']))
    template.close()


def readTemplate(templatePath):
    _state['template'] = templatePath
    _state['options'] = {}


def setOption(name, value):
    _state['options'][name] = value


def writeDomain(domainDir):
    options = _state['options']
    if os.path.exists(os.path.join(domainDir, 'config')) and options.get('OverwriteDomain') != 'true':
        raise WLSTException('The domain ' + domainDir + ' exists and OverwriteDomain is not set.')
    template = zipfile.ZipFile(_state['template'])
    template.extractall(domainDir)
    template.close()
    if options.get('AppDir'):
        if not os.path.isdir(options['AppDir']):
            os.makedirs(options['AppDir'])
    if options.get('NodeManagerHome') or options.get('NodeManagerType'):
        home = options.get('NodeManagerHome') or os.path.join(domainDir, 'nodemanager')
        if not os.path.isdir(home):
            os.makedirs(home)
        f = open(os.path.join(home, 'nodemanager.properties'), 'w')
        f.write('DomainsFile=' + os.path.join(home, 'nodemanager.domains') + '\n')
        f.write('NodeManagerType=' + options.get('NodeManagerType', 'PerDomainNodeManager') + '\n')
        f.close()


def closeTemplate():
    _state['template'] = None


if __name__ == '__main__':
    script = sys.argv[1]
    sys.argv = sys.argv[1:]
    execfile(script)
