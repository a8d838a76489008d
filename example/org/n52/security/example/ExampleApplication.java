/*
 * Runs a demo web application on embedded Jetty in which one servlet answers every path under /app
 * and a separate security filter guards each of six path patterns. For each request, a filter
 * builds a new WebSecurityProcessingContext from the X-User and X-Roles headers. It then runs its
 * processors in order through a WebSecurityProcessorChain, and the end of that chain passes the
 * request on to the servlet. Processors are configured once in main and shared by all requests to
 * their path, so their setters and init run before the server starts.
 */
package org.n52.security.example;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.Principal;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.n52.security.common.subject.RolePrincipal;
import org.n52.security.service.web.AuthenticationContext;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessor;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.AccessAllowedWebSecurityProcessor;
import org.n52.security.service.web.access.AccessDecisionWebSecurityProcessor;
import org.n52.security.service.web.access.AccessForbiddenWebSecurityProcessor;
import org.n52.security.service.web.access.DispatchingWebSecurityProcessor;
import org.n52.security.service.web.access.IPRestrictedAccessWebSecurityProcessor;
import org.n52.security.service.web.access.RedirectWebSecurityProcessor;
import org.n52.security.service.web.access.condition.Conditions;
import org.n52.security.service.web.access.condition.HeaderPresenceCondition;
import org.n52.security.service.web.access.condition.IsInRoleCondition;
import org.n52.security.service.web.access.condition.OrCondition;
import org.n52.security.stubs.RuleBasedDecisionService;

/**
 * A small web application on embedded Jetty that guards one path with each processor.
 */
public final class ExampleApplication {

	private ExampleApplication() {
	}

	/**
	 * Runs the processors that it is given in front of the pages that it is mapped to.
	 */
	static class SecurityFilter implements Filter {

		private final List<WebSecurityProcessor> m_processors;

		SecurityFilter(WebSecurityProcessor... processors) {
			// Arrays.asList wraps the given array as a fixed-size list; the chain copies it for
			// each request, so this list is only read.
			m_processors = Arrays.asList(processors);
		}

		@Override
		public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) {
			HttpServletRequest request = (HttpServletRequest) req;
			// A new context per request keeps shared processing state from leaking between
			// requests; a null login makes the request anonymous.
			WebSecurityProcessingContext securityCtx = new WebSecurityProcessingContext(login(request));
			// A new chain is needed for each request because it walks an iterator that the
			// processors use up; when every processor lets the request pass, the chain calls
			// doFilter on the servlet FilterChain and the servlet answers.
			new WebSecurityProcessorChain(m_processors, securityCtx, chain)
					.performAccessControl(new WebContext(request, (HttpServletResponse) res));
		}

		/**
		 * Stands in for the application's real login: trusts the headers X-User and X-Roles (roles
		 * separated by commas). No X-User means anonymous.
		 */
		private static AuthenticationContext login(HttpServletRequest request) {
			final String user = request.getHeader("X-User");
			// Without X-User the X-Roles header is ignored, even if it is present.
			if (user == null) {
				return null;
			}
			Subject subject = new Subject();
			// The user is a plain Principal whose getName returns the header value; it is no
			// RolePrincipal, so SubjectPrincipalAnalyzer.getRoles does not count it as a role.
			subject.getPrincipals().add((Principal) () -> user);
			String roles = request.getHeader("X-Roles");
			if (roles != null) {
				// For "admin, staff" this yields the roles "admin" and "staff"; an empty header
				// yields one role with an empty name, because splitting an empty string gives one
				// empty item.
				for (String role : roles.split(",")) {
					subject.getPrincipals().add(new RolePrincipal(role.trim()));
				}
			}
			return new AuthenticationContext(subject);
		}
	}

	/** Answers each page with its path and the user's name. */
	static class PageServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// Reads the header again rather than the login result, so it shows the same name that
			// the filter used.
			String user = request.getHeader("X-User");
			response.setContentType("text/plain");
			response.getWriter().println("page " + request.getPathInfo() + " for " + (user == null ? "anonymous" : user));
		}
	}

	/**
	 * Starts the application on 127.0.0.1, at the port of the system property "port" (8080 by
	 * default), with the context /app.
	 */
	public static void main(String[] args) throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		// The servlet takes every path; guarded paths differ only in the filters that guard() puts
		// in front of it.
		context.addServlet(new ServletHolder(new PageServlet()), "/*");

		guard(context, "/members/*", new RedirectWebSecurityProcessor());

		AccessAllowedWebSecurityProcessor adminsOnly = new AccessAllowedWebSecurityProcessor();
		IsInRoleCondition isAdmin = new IsInRoleCondition();
		isAdmin.setRole("admin");
		adminsOnly.setCondition(isAdmin);
		// The forbidding processor runs first, so the role condition is only checked for requests
		// that it lets through.
		guard(context, "/admin/*", new AccessForbiddenWebSecurityProcessor(), adminsOnly);

		IPRestrictedAccessWebSecurityProcessor intranet = new IPRestrictedAccessWebSecurityProcessor();
		intranet.setIpRanges("127.0.0.0/8");
		intranet.setLocalHostsAllowed(false);
		intranet.setAuthenticatedAccessAllowed(true);
		intranet.setAllowedRoles(new String[] { "staff" });
		// init is called after all setters, in the same order that the tests use.
		intranet.init();
		guard(context, "/intranet/*", intranet);

		AccessDecisionWebSecurityProcessor reports = new AccessDecisionWebSecurityProcessor();
		reports.setResourceIdPrefix("urn:example");
		reports.setDecisionService(new RuleBasedDecisionService(new String[] { "admin", "urn:example/reports", "GET" }));
		guard(context, "/reports/*", reports);

		DispatchingWebSecurityProcessor home = new DispatchingWebSecurityProcessor();
		home.setPath("/welcome");
		guard(context, "/home", home);

		AccessAllowedWebSecurityProcessor partners = new AccessAllowedWebSecurityProcessor();
		HeaderPresenceCondition partnerKey = new HeaderPresenceCondition()
				.setHeaderNameRegEx(Pattern.compile("X-Partner-Key", Pattern.CASE_INSENSITIVE))
				.setHeaderValueRegEx(Pattern.compile("[0-9a-f]{8}"));
		partners.setCondition(new OrCondition().setConditions(Arrays.asList(partnerKey, Conditions.IS_AUTHENTICATED)));
		guard(context, "/partners/*", partners);

		Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)));
		server.setHandler(context);
		server.start();
		// join blocks the main thread until the server stops.
		server.join();
	}

	private static void guard(ServletContextHandler context, String pathSpec, WebSecurityProcessor... processors) {
		// DispatcherType.REQUEST keeps the filter off forwards and includes, so the dispatch from
		// /home to /welcome is not filtered again; no pattern guards /welcome itself.
		context.addFilter(new FilterHolder(new SecurityFilter(processors)), pathSpec, EnumSet.of(DispatcherType.REQUEST));
	}
}
